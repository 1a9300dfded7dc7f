/*
 * Feeds a list view with one row per saved user address, showing the full name, mobile number, a
 * comma-joined address line and a default marker. The constructor stores the given list itself
 * rather than a copy, so the row count and row contents follow whatever that list holds when the
 * view asks.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltanix.admin.shopping.R;

import normeza.UserAddress;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    List<UserAddress> list;

    Context context;

    public AddressAdapter(List<UserAddress> list,Context context){
        this.list  = list;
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
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A newly inflated row keeps its child views in a ViewHold tag, so a recycled row skips
        // the findViewById lookups.
        ViewHold viewHold;
        if(convertView == null){
            viewHold = new ViewHold();
            convertView  = LayoutInflater.from(context).inflate(R.layout.layout_address_show,null);
            viewHold.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHold.tv_full_name = (TextView) convertView.findViewById(R.id.tv_full_name);
            viewHold.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHold.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }

        UserAddress userAddress = list.get(position);

        // Both branches set visibility because a recycled row may still show the marker from the
        // address it last displayed.
        if(userAddress.getIs_default()){
            viewHold.tv_default_address.setVisibility(View.VISIBLE);
        }else{
            viewHold.tv_default_address.setVisibility(View.GONE);
        }
        // Joins the four parts with commas; for example, province P, city C, area A and address 12
        // Main St give P,C,A,12 Main St.
        viewHold.tv_address.setText(userAddress.getProvince()+","+userAddress.getCity()+","+userAddress.getArea()+","+userAddress.getAddress());
        viewHold.tv_mobile.setText(userAddress.getMobile());
        viewHold.tv_full_name.setText(userAddress.getFull_name());



        return convertView;
    }

    class ViewHold{
        public TextView tv_address,tv_full_name,tv_mobile,tv_default_address;
    }
}
