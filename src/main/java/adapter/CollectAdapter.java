/*
 * Shows the user's collected goods as list rows, each with an image, a name, a struck-through
 * market price and the sale price. It keeps the list given to its constructor and reads from it on
 * each count and bind call.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.admin.shopping.R;

import normeza.GoodsCollect;

import java.util.List;

import util.ImageLoaderUtil;

public class CollectAdapter extends BaseAdapter {
    Context context;
    List<GoodsCollect> list;
    public CollectAdapter(Context context,List<GoodsCollect> list){
        this.context = context;
        this.list = list;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHold stored as the row's tag caches the four child views for reuse when a row is
        // recycled.
        ViewHold viewHold;
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_collect_adapter,null);
            viewHold.goods_img = (ImageView) convertView.findViewById(R.id.goods_collect_img);
            viewHold.goods_name = (TextView) convertView.findViewById(R.id.goods_collect_name);
            viewHold.market_price = (TextView) convertView.findViewById(R.id.goods_collect_market_price);
            viewHold.sales_price = (TextView) convertView.findViewById(R.id.goods_collect_sales_price);

            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }
        GoodsCollect goodsCollect = list.get(position);
        viewHold.goods_name.setText(goodsCollect.getGoods_name());
        ImageLoaderUtil.display(goodsCollect.getImage(),viewHold.goods_img);
        // Prices are shown as ¥ followed by the value as the getter returns it; for example, 12.5
        // becomes ¥12.5.
        viewHold.market_price.setText("¥"+goodsCollect.getMarket_price());
        // setFlags replaces the paint's flags with exactly strike-through and anti-aliasing. Doing
        // this on every bind keeps a recycled row's market price struck through.
        viewHold.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHold.sales_price.setText("¥"+goodsCollect.getSales_price());
        return convertView;
    }

    class ViewHold{
        ImageView goods_img;
        TextView goods_name,market_price,sales_price;
    }
}
