/*
 * Drives a collapsible category dropdown. getCount returns itemNum rather than list.size(), so the
 * list shows no rows until addItemNum sets a count. getView fills each row's single TextView with
 * the category's type name. The count passed in should not exceed list.size(), because getItem and
 * getView index the list directly.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltanix.admin.shopping.R;

import normeza.ClassifyCode;

import java.util.List;

/**
 * 分类下拉列表，显示的行数由 addItemNum 决定（0 为收起）
 */
public class MyAdapter extends BaseAdapter {
    Context context;
    List<ClassifyCode> list;
    // 当前显示的行数
    int itemNum = 0;

    public MyAdapter(Context context,List<ClassifyCode> list){
        this.context = context;
        this.list = list;
    }

    // 设置显示的行数，展开传 list.size()，收起传 0
    public void addItemNum(int num){
        // Only stores the count; the ListView redraws with the new row count only when
        // notifyDataSetChanged is called, which this method does not do.
        itemNum = num;
    }

    @Override
    public int getCount() {
        return itemNum;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_classify_item,null);
            viewHold.tv_classify_item = (TextView) convertView.findViewById(R.id.tv_classify_item);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }
        // Rows are always the first itemNum entries of the list: itemNum 3 shows entries 0, 1 and
        // 2.
        viewHold.tv_classify_item.setText(list.get(position).getType());
        return convertView;
    }

    /**
     * Caches the row's TextView in the row tag so recycled rows skip findViewById.
     */
    class ViewHold{
        TextView tv_classify_item;
    }
}
