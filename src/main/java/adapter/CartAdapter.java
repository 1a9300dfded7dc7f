/*
 * Binds shopping cart entries to list rows and lets the user change each entry's quantity with add
 * and reduce buttons. A change updates the row's number text, the GoodsCart in the shared list and
 * the server through a background POST, then passes the whole list to the ItemOnClickListener.
 * When an entry's seckill id is above zero, an add first asks the server through a background GET
 * whether the larger quantity is allowed. It applies the change only if the reply's success flag
 * is true. A single NumberListener field serves all rows and is replaced on each such add.
 */
package adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.admin.shopping.R;

import normeza.Code;
import normeza.GoodsCart;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;
import util.ImageLoaderUtil;

public class CartAdapter extends BaseAdapter {

    /**
     * Receives the whole cart list after any quantity change. It must be set before the user taps
     * a quantity button, because the click handlers call it without a null check.
     */
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Holds the callback for the most recent seckill check, which Update reads when its reply
     * arrives.
     */
    private NumberListener numberListener;

    List<GoodsCart> list;
    Context context;
    public CartAdapter(List<GoodsCart> list,Context context) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if(convertView==null){
            viewHold=new ViewHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_cart_show,null);

            viewHold.img_goods_number_add=(ImageView)convertView.findViewById(R.id.img_goods_number_add);
            viewHold.img_goods_show=(ImageView)convertView.findViewById(R.id.img_goods_show);
            viewHold.img_goods_number_reduce=(ImageView)convertView.findViewById(R.id.img_goods_number_reduce);
            viewHold.tv_goods_title=(TextView)convertView.findViewById(R.id.tv_goods_title);
            viewHold.tv_goods_price=(TextView)convertView.findViewById(R.id.tv_goods_price);
            viewHold.tv_goods_number=(TextView)convertView.findViewById(R.id.tv_goods_number);
            viewHold.llt_sku_name = (LinearLayout)convertView.findViewById(R.id.llt_sku_name);

            convertView.setTag(viewHold);
        }else{
            viewHold= (ViewHold) convertView.getTag();
        }

        final GoodsCart goodsCart = list.get(position);
        viewHold.tv_goods_title.setText(goodsCart.getGoods_name());
        viewHold.tv_goods_price.setText("¥"+goodsCart.getSale_price());
        viewHold.tv_goods_number.setText(String.valueOf(goodsCart.getQty()));

        // Sku names are comma separated, and at most three become tags. For example,
        // red,,XL,cotton splits into four parts and size is 3, but only red and XL get views
        // because the empty second part is skipped.
        String[] s=goodsCart.getSku_name() == null ? new String[0] : goodsCart.getSku_name().split(",");
        int size;
        if (s.length>=3){
            size=3;
        }else{
            size=s.length;
        }
        // A recycled row still holds the previous entry's tags, so they are cleared before new
        // ones are added.
        viewHold.llt_sku_name.removeAllViews();
        if(goodsCart.getSku_name() ==null || goodsCart.getSku_name().isEmpty()){
            // INVISIBLE rather than GONE keeps the tag row's space in the layout.
            viewHold.llt_sku_name.setVisibility(View.INVISIBLE);
        }else {
            viewHold.llt_sku_name.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(context);
                textView.setPadding(20, 0, 20, 0);
                textView.setText(s[i]);
                if (s[i] != null && !s[i].isEmpty()) {
                    textView.setBackgroundResource(R.drawable.tv_bk_cart);
                    viewHold.llt_sku_name.addView(textView);
                }
            }
        }

        ImageLoaderUtil.display(goodsCart.getImage(),viewHold.img_goods_show);
        // The reduce button shows only when the quantity is above 1 at bind time, and it is not
        // checked again after a click until the row is bound again.
        if (goodsCart.getQty() > 1){
            viewHold.img_goods_number_reduce.setVisibility(View.VISIBLE);
        }else {
            viewHold.img_goods_number_reduce.setVisibility(View.INVISIBLE);
        }
        final ViewHold finalViewHold = viewHold;
        viewHold.img_goods_number_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsCart.getSeckill_id()>0){
                    // The current count is read from the row's text, not from the model, and the
                    // check asks for one more than that.
                    final String number= (String) finalViewHold.tv_goods_number.getText();
                    final int num=Integer.parseInt(number);
                    update(list.get(position).getSeckill_id(),num+1);
                    // The listener is set just after the task starts, and this is in time because
                    // onPostExecute runs on the main thread only after this click handler returns.
                    setNumberListener(new NumberListener() {
                        @Override
                        public void success() {
                            finalViewHold.tv_goods_number.setText(String.valueOf(num+1));
                            list.get(position).setQty(num+1);
                            updateCart(list.get(position).getCart_id(),num+1);
                            mItemOnClickListener.itemOnClickListener(list);
                        }

                        // Runs when the server's reply carries success false; the quantity stays
                        // unchanged and a short toast is shown.
                        @Override
                        public void fiale() {
                            Toast.makeText(context,"允许数量已达上限",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    // An entry without a seckill id is raised at once, with no server check.
                    String number= (String) finalViewHold.tv_goods_number.getText();
                    int i = Integer.parseInt(number);
                    finalViewHold.tv_goods_number.setText(String.valueOf(i+1));
                    list.get(position).setQty(i+1);
                    updateCart(list.get(position).getCart_id(),i+1);
                    mItemOnClickListener.itemOnClickListener(list);
                }
            }
        });

        viewHold.img_goods_number_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number= (String) finalViewHold.tv_goods_number.getText();
                int i = Integer.parseInt(number);
                // Decrements only from above 1; for example, text 3 becomes 2 in the text, the
                // model and the server. At 1 the model is kept at 1 and nothing is sent.
                if(Integer.parseInt(finalViewHold.tv_goods_number.getText().toString())>1 ){
                    list.get(position).setQty(i-1);
                    updateCart(list.get(position).getCart_id(),i-1);
                    finalViewHold.tv_goods_number.setText(String.valueOf(i-1));
                    mItemOnClickListener.itemOnClickListener(list);
                }else {
                    list.get(position).setQty(1);
                }
            }
        });
        return convertView;
    }

    /**
     * Reads the stored Code object to get the user token. If there is one, it posts the
     * form-encoded token, cart id and quantity to the cart update endpoint in the background; with
     * no token nothing is sent.
     */
    void updateCart(int cart_id,int qty){
        Code code = (Code) FileUtil.readObject(context, "code");
        if (code.getUser_code() != null) {
            String access_token = code.getUser_code();
            Map map = new HashMap<>();
            map.put("token", access_token);
            map.put("cart_id",String.valueOf(cart_id));
            map.put("qty", String.valueOf(qty));
            String post_url = HttpRequest.urlencode(map);
            // the encoded parameters carry the user token, so only the non-secret values are logged
            Log.d("======购物车数量更新地址", "        cart_id=" + cart_id + ", qty=" + qty);
            new UpdateCart().execute(post_url);
        }
    }

    /**
     * Builds a GET url for the quantity check endpoint with the access token, seckill id and
     * requested quantity, then runs Update on it. With no token no request is made and the
     * NumberListener is never called.
     */
    void update(int seckill_id,int qty){
        Code code = (Code) FileUtil.readObject(context, "code");
        if (code.getUser_code() != null) {
            String access_token = code.getUser_code();
            Map<String, Object> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("seckill_id",String.valueOf(seckill_id));
            map.put("qty", String.valueOf(qty));
            String post_url = null;
            try {
                post_url = HttpRequest.net(HttpUtil.GOODS_CART_CHECK,map,"GET");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the request url carries the access token, so only the non-secret values are logged
            Log.e("======购物车数量更新地址", "        seckill_id=" + seckill_id + ", qty=" + qty);
            new Update().execute(post_url);
        }
    }

    /**
     * Posts the encoded form and only logs the server's reply, since the list and the row were
     * already changed before the request.
     */
    class UpdateCart extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            return HttpRequest.doPost(HttpUtil.GOODS_CART_UPDATE,params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("======购物车数量更新结果", "        " + s);

        }
    }
    /**
     * Fetches the check url and turns the JSON reply's success boolean into a NumberListener call.
     * If the reply is not valid JSON or lacks that key, only the stack trace is printed and
     * neither callback runs.
     */
    class Update extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("======数量上限", "        " + s);
            try {
                if (new JSONObject(s).getBoolean("success")){
                    numberListener.success();
                }else{
                    numberListener.fiale();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    public interface ItemOnClickListener{
        void itemOnClickListener(List<GoodsCart> list);
    }

    public interface NumberListener{
        void success();
        void fiale();
    }

    public void setmItemOnClickListener(ItemOnClickListener itemOnClickListener){
        this.mItemOnClickListener = itemOnClickListener;
    }

    public void setNumberListener(NumberListener numberListener){
        this.numberListener = numberListener;
    }


    /**
     * Caches a cart row's child views so that recycled rows skip findViewById.
     */
    class ViewHold{
        ImageView img_goods_number_add,img_goods_show,img_goods_number_reduce;
        TextView tv_goods_title,tv_goods_price,tv_goods_number;
        LinearLayout llt_sku_name;
    }
}
