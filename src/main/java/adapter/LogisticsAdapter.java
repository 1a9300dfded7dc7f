/*
 * Lists logistics tracking entries, one row per entry, each showing its time and its description
 * text, taken from the list given to the constructor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltanix.admin.shopping.R;

import normeza.LogisticContext;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

    Context context;
    List<LogisticContext> logisticslist;
    public LogisticsAdapter(Context context,List<LogisticContext> logisticslist){
        this.context = context;
        this.logisticslist = logisticslist;
    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so items added to it appear once the
        // adapter is told the data changed.
        return logisticslist.size();
    }

    @Override
    public Object getItem(int position) {
        return logisticslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its two text views are cached in a ViewHold tag, which
        // recycled rows reuse.
        ViewHold viewHold;
        if (convertView==null){
            viewHold=new ViewHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_lv_logistics,null);

            viewHold.lv_logistics_context= (TextView) convertView.findViewById(R.id.lv_logistics_context);
            viewHold.lv_logistics_time= (TextView) convertView.findViewById(R.id.lv_logistics_time);
            convertView.setTag(viewHold);
        }else{
            viewHold= (ViewHold) convertView.getTag();
        }

        LogisticContext logisticContext=logisticslist.get(position);
        // Both fields are set on every bind, so a recycled row never keeps a previous entry's
        // text.
        viewHold.lv_logistics_time.setText(logisticContext.getTime());
        viewHold.lv_logistics_context.setText(logisticContext.getContext());
        return convertView;
    }

    class ViewHold{
        TextView lv_logistics_context,lv_logistics_time;
    }
}
