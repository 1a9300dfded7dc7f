/*
 * Feeds a ListView with message rows. getCount and getItem read straight from the list given to
 * the constructor. getView inflates layout_msg_show only when no recycled row is offered, keeps
 * its two TextViews in a ViewHold stored as the row's tag, then writes the message's alert text
 * and time into them.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltanix.admin.shopping.R;

import normeza.Msg;

import java.util.List;

/**
 * 消息列表，每行显示消息内容和时间
 */
public class MsgAdapter extends BaseAdapter {
    List<Msg> list;

    Context context;

    public MsgAdapter(List<Msg> list,Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A non-null convertView was inflated by this branch earlier, so it already carries a
        // ViewHold tag; that is why the else branch can cast getTag without checking.
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_msg_show,null);
            viewHold.tv_msg_alert = (TextView) convertView.findViewById(R.id.tv_msg_alert);
            viewHold.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }

        Msg msg = list.get(position);
        viewHold.tv_msg_alert.setText(msg.getAlert());
        viewHold.tv_msg_time.setText(msg.getTime());

        return convertView;
    }

    /**
     * Keeps the row's TextViews so findViewById runs only once per inflated row.
     */
    class ViewHold{
        public TextView tv_msg_alert,tv_msg_time;
    }
}
