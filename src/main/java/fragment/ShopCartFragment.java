/*
 * Shows the signed-in user's shopping cart as a list with a total bar, and lets the user open an
 * item's details, delete it with a long press, or go on to order confirmation. Each onResume reads
 * the stored Code object: with no user code it shows a login image, otherwise getGoodsCart runs
 * GoodsCartInfo in the background. Results reach the UI through handler messages. what 1 shows the
 * filled list and totals, 2 shows the empty-cart image, and 3 removes the row at remove_position
 * after DeleteCart succeeds. cartList is the same list the CartAdapter draws, so it is changed in
 * place and never replaced.
 */
package fragment;

import adapter.CartAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltanix.admin.shopping.LoginActivity;
import com.peltanix.admin.shopping.MainActivity;
import com.peltanix.admin.shopping.R;
import com.peltanix.admin.webactivity.GoodsDetail;
import com.peltanix.admin.webactivity.OrderConfirm;

import normeza.Code;
import normeza.GoodsCart;

import http.HttpRequest;
import http.HttpUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import refresh.PullToRefreshLayout;

import util.FileUtil;
import util.NetWorkConnection;
import util.NoPullRefresh;
import util.NoRefresh;

public class ShopCartFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    PullToRefreshLayout pull_cart_layout;
    ListView lv_cart_show;
    TextView tv__total_goods_number, tv_total_money;
    Button btn_go_pay;
    ImageView img_cart_null;
    RelativeLayout rlt_cart_pay;
    CartAdapter cartAdapter;
    /**
     * Shared with cartAdapter, so clearing or removing here changes what the list shows once the
     * adapter is notified.
     */
    List<GoodsCart> cartList;
    /**
     * Set only when the user pulls to refresh, so it stays null until the first pull; every
     * refreshFinish call is guarded by a null check.
     */
    PullToRefreshLayout pl;
    Code code;
    NetWorkConnection connection;
    /**
     * Index picked in the long-press dialog, read later by the handler's what 3 branch once the
     * server confirms the delete.
     */
    int remove_position;
    ProgressBar pb_cart_waitting;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up through the activity in onActivityCreated, after this view has been
        // attached.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_shop_cart, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //刷新
        pull_cart_layout = (PullToRefreshLayout) getActivity().findViewById(R.id.pull_cart_layout);
        lv_cart_show = (ListView) getActivity().findViewById(R.id.lv_cart_show);
        img_cart_null = (ImageView) getActivity().findViewById(R.id.img_cart_null);
        tv_total_money = (TextView) getActivity().findViewById(R.id.tv_total_money);
        tv__total_goods_number = (TextView) getActivity().findViewById(R.id.tv__total_goods_number);

        btn_go_pay = (Button) getActivity().findViewById(R.id.btn_go_pay);
        rlt_cart_pay = (RelativeLayout) getActivity().findViewById(R.id.rlt_cart_pay);
        pb_cart_waitting = (ProgressBar) getActivity().findViewById(R.id.pb_cart_waitting);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_cart_null.getLayoutParams();
        // The empty/login image is sized from the stored screen size, e.g. a width of 1080 gives
        // 972 pixels wide and the full height tall.
        params.width = (int) (MyApplication.WIDTH *(0.9));
        params.height = MyApplication.HEIGHT;
        img_cart_null.setLayoutParams(params);

        pull_cart_layout.setOnRefreshListener(new PullToRefreshCartListener());
        // Starts with NoRefresh; the handler swaps in NoPullRefresh once items are shown.
        pull_cart_layout.setDownOrUp(new NoRefresh());

        connection = new NetWorkConnection();

        cartList = new ArrayList<>();
        cartAdapter = new CartAdapter(cartList, getContext());
        // Whenever the adapter invokes this callback, the totals are recomputed from the list it
        // passes.
        cartAdapter.setmItemOnClickListener(new CartAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(List<GoodsCart> cartList) {

                //计算价格
                setTotal(cartList);

            }
        });

        //跳转下单页面
        btn_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderConfirm.class);
                startActivity(intent);
            }
        });

        //跳转主页
        img_cart_null.setOnClickListener(new CartNull());

        lv_cart_show.setOnItemClickListener(this);
        lv_cart_show.setOnItemLongClickListener(this);


    }

    /**
     * Sums sale_price times qty for money and qty for the item count. Example: rows 12.5 x 2 and 3
     * x 1 give 28 and 4. The money is formatted in the default locale with at most two fraction
     * digits and no forced trailing zeros, so 28.0 shows as "28".
     */
    void setTotal(List<GoodsCart> cartList){

        double total_money = 0;
        int total_number = 0;

        //保留两位小数
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);

        for (int i=0;i<cartList.size();i++){
            total_money += cartList.get(i).getSale_price() * cartList.get(i).getQty();
            total_number += cartList.get(i).getQty();
        }
        tv_total_money.setText(nf.format(total_money));
        tv__total_goods_number.setText("共"+total_number+"件商品");
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取数据
        Code code = (Code) FileUtil.readObject(getContext(),"code");
        //是否登录
        if (code.getUser_code()==null || code.getUser_code().isEmpty()){
            img_cart_null.setBackgroundResource(R.drawable.img_no_login);
            img_cart_null.setVisibility(View.VISIBLE);
            img_cart_null.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            // When logged in, the image is hidden and the cart is reloaded on every resume.
            img_cart_null.setVisibility(View.INVISIBLE);
            getGoodsCart();
        }
    }

    void getGoodsCart(){
        // Without a connection only a toast is shown and no request is made.
        if (connection.checkNet(getContext())) {
            Map<String,Object> map = new HashMap<>();
            //获取用户凭证
             code = (Code) FileUtil.readObject(getContext(), "code");
            String user_code = code.getUser_code();
            // The cart query sends the token under access_token, while deleteCart sends it under
            // token.
            map.put("access_token", user_code);
            try {
                String url = HttpRequest.net(HttpUtil.GOODS_CART, map, "GET");
                // The response is handled in GoodsCartInfo.onPostExecute on the main thread.
                new GoodsCartInfo().execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }
    //删除购物车
    public void deleteCart(int cart_id){
        Map<String,String> map = new HashMap<>();
        Code code = (Code) FileUtil.readObject(getContext(),"code");
        String token = code.getUser_code();
        map.put("token",token);
        map.put("cart_id",String.valueOf(cart_id));

        // The map is form-encoded into the POST body for DeleteCart.
        String post_url = HttpRequest.urlencode(map);

        //请求
        new DeleteCart().execute(post_url);
    }
    //触发位置点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes cartList directly, which matches the rows because the adapter draws
        // the same list.
        int goods_id = cartList.get(position).getGoods_id();
        Intent intent = new Intent(getActivity(), GoodsDetail.class);
        Bundle bundle = new Bundle();
        // The goods id travels as a string inside a Bundle stored under the extra "goods".
        bundle.putString("goods_id",String.valueOf(goods_id));
        intent.putExtra("goods",bundle);
        startActivity(intent);


    }
    //触发位置长按
    //长按删除
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否删除？");
        //确认功能
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int cart_id = cartList.get(position).getCart_id();
                // Only remembered here; the row is removed once the server replies with success.
                remove_position = position;
                deleteCart(cart_id);

                //关闭对话框
                dialog.dismiss();
            }
        });
        //取消功能
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
            }
        });
        builder.create().show();

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    class PullToRefreshCartListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            pl = pullToRefreshLayout;
            getGoodsCart();

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // There is no paging, so load-more finishes at once.
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * Created with the fragment on the main thread, so handleMessage runs on the UI thread and can
     * touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 1: attach the adapter and show the pay bar.
            if (msg.what == 1) {
                //显示
                lv_cart_show.setAdapter(cartAdapter);
                rlt_cart_pay.setVisibility(View.VISIBLE);

                // msg.obj is the cartList field itself, filled by GoodsCartInfo.
                List<GoodsCart> cartList = (List<GoodsCart>) msg.obj;

                //计算总价
                setTotal(cartList);

                //设置禁止下拉
                pull_cart_layout.setDownOrUp(new NoPullRefresh());

                //停止刷新
                if (pl!=null){
                    pl.refreshFinish(0);
                }



            } else if (msg.what ==2) {

                //没有数据
                img_cart_null.setBackgroundResource(R.drawable.img_cart_null);
                img_cart_null.setVisibility(View.VISIBLE);
                img_cart_null.setOnClickListener(new CartNull());
                // cartList was already cleared, so this drops the old rows from the list.
                cartAdapter.notifyDataSetChanged();
                if (pl!=null){
                    pl.refreshFinish(0);
                }

                rlt_cart_pay.setVisibility(View.GONE);
            } else if (msg.what==3){
                // what 3: drop the deleted row, then recompute totals and refresh the list.
                cartList.remove(remove_position);

                //更新金额
                setTotal(cartList);

                //通知Adapter
                cartAdapter.notifyDataSetChanged();
                lv_cart_show.setAdapter(cartAdapter);

                // Deleting the last item leads to the same empty state as what 2.
                if (cartList.size()==0){
                    //购物车数量为0，设置空背景
                    rlt_cart_pay.setVisibility(View.GONE);
                    img_cart_null.setBackgroundResource(R.drawable.img_cart_null);
                    img_cart_null.setVisibility(View.VISIBLE);
                    img_cart_null.setOnClickListener(new CartNull());
                }
            }
        }
    };

    //购物车为空
    class CartNull implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            //到主页
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }

    //获取购物车信息
    class GoodsCartInfo extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            // The blocking GET runs on the background thread; the raw response string goes to
            // onPostExecute.
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("===购物车信息   ",s);
            try {
                JSONObject object1 = new JSONObject(s);
                // The spinner is hidden here when the response parses as JSON, and in the catch
                // when it does not.
                pb_cart_waitting.setVisibility(View.GONE);

                // If success is false, the list is left as it was and the refresh ends with result
                // 1 instead of 0.
                if (object1.getBoolean("success")){
                    JSONArray array = object1.getJSONArray("data");

                    Message msg = new Message();

                    // Cleared before refilling, so a refresh replaces the rows instead of
                    // appending, and an empty data array leaves the list empty.
                    cartList.clear();
                    if (array.length()>0){
                        Gson gson = new Gson();

                        // The TypeToken carries the generic ArrayList<GoodsCart> type, which Gson
                        // needs because type arguments are erased at runtime.
                        List<GoodsCart> goodsCarts = gson.fromJson(String.valueOf(array), new TypeToken<ArrayList<GoodsCart>>(){}.getType());

                        cartList.addAll(goodsCarts);

                        msg.obj = cartList;
                        msg.what = 1;

                    }else {

                        msg.what = 2;
                    }
                    handler.sendMessage(msg);

                }else {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    if (pl!=null){
                        pl.refreshFinish(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pb_cart_waitting.setVisibility(View.GONE);
                Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                if (pl!=null){
                    pl.refreshFinish(1);
                }
            }


        }
    }

    //删除购物车
    class DeleteCart extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {



            // POSTs the encoded token and cart_id to the remove endpoint.
            return HttpRequest.doPost(HttpUtil.GOODS_CART_REMOVE,params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject object1 = new JSONObject(s);


                // Only a successful reply removes the row, through handler message 3; a failure
                // shows a toast and leaves the list as is.
                if (object1.getBoolean("success")){

                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    Toast.makeText(getContext(), "已删除", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that does not parse as JSON is only printed; the user gets no toast.
                e.printStackTrace();
            }
        }
    }
}
