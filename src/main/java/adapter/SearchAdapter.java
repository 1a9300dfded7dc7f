/*
 * Renders search results, one row per GoodsSearch in the constructor's list. getView inflates
 * layout_search_show when no recycled row is offered and caches the image view and two text views
 * in a ViewHold tag. It then passes the image value to ImageLoaderUtil.display and sets the name
 * and a yen-prefixed price.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.admin.shopping.R;

import normeza.GoodsSearch;

import java.util.List;

import util.ImageLoaderUtil;

/**
 * 搜索结果，每行显示商品图片、名称和售价
 */
public class SearchAdapter extends BaseAdapter {
    List<GoodsSearch> list;

    Context context;

    public SearchAdapter(List<GoodsSearch> list,Context context){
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
        // Every row reports id 0, so ids do not identify goods.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_show,null);
            viewHold.goods_img = (ImageView) convertView.findViewById(R.id.img_search_goods);
            viewHold.goods_name = (TextView) convertView.findViewById(R.id.tv_search_goods_name);
            viewHold.sale_price = (TextView) convertView.findViewById(R.id.tv_search_goods_price);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }

        GoodsSearch goodsSearch = list.get(position);
        // Rows are recycled, so the ImageView may still hold another item's picture; display is
        // called on every bind, not just on first inflate.
        ImageLoaderUtil.display(goodsSearch.getImage(),viewHold.goods_img);
        viewHold.goods_name.setText(goodsSearch.getGoods_name());
        // The double is turned into text by string concatenation, so 12.5 shows as "¥12.5" and
        // 12.0 as "¥12.0", without a fixed two-decimal format.
        viewHold.sale_price.setText("¥"+goodsSearch.getSale_price());

        return convertView;
    }

    /**
     * Holds the three child views of a row so later binds reuse them from the tag.
     */
    class ViewHold{
        ImageView goods_img;
        TextView goods_name,sale_price;
    }
}
