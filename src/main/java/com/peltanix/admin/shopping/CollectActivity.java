/*
 * Lists the goods the user has collected; a tap opens the goods detail page and a long press
 * removes an entry on the server. onCreate reads the stored Code for the access token, attaches an
 * empty list to CollectAdapter and calls getCollectGoods, which checks the network and runs
 * CollectGoods with a GET url. CollectGoods refills the shared list and sends a message whose what
 * value is 1 for data, 2 for an empty array and 3 when success is false, and the Handler updates
 * the ListView and the pull-to-refresh layout from it. Deletes go through collectDelete and
 * DeleteCollect, which removes the row at index once the server reports success.
 */
package com.peltanix.admin.shopping;

import adapter.CollectAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.webactivity.GoodsDetail;

import normeza.Code;
import normeza.GoodsCollect;

import http.HttpRequest;
import http.HttpUtil;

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

public class CollectActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {
    private ImageView img_collect_finish;
    private ListView lv_collect_show;
    private CollectAdapter collectAdapter;
    private PullToRefreshLayout ptrl;
    private List<GoodsCollect> list;
    private Code code;
    private String user_code;
    private Map<String,Object> map;
    private TextView collect_null;
    /**
     * Set only by a pull refresh and null after the first load, so the Handler calls refreshFinish
     * only when a pull started the request.
     */
    private PullToRefreshLayout pl;
    private NetWorkConnection connection;
    /**
     * Row chosen in the delete dialog, read by DeleteCollect when the answer arrives.
     */
    private int index;

    /**
     * Created on the main thread, so handleMessage runs there and may update views; its messages
     * come from CollectGoods.onPostExecute.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){  //有数据
                // The adapter is attached each time data arrives with what equal to 1, and the
                // refresh mode is switched to NoPullRefresh.
                lv_collect_show.setAdapter(collectAdapter);
                ptrl.setDownOrUp(new NoPullRefresh());
                if(pl!=null){
                    pl.refreshFinish(0);
                }
            }else if(msg.what==2){ //无数据
               Toast.makeText(getBaseContext(),"暂无数据",Toast.LENGTH_SHORT).show();
                // CollectGoods cleared the list before sending this message, so this update
                // empties the visible rows.
                collectAdapter.notifyDataSetChanged();
                if(pl!=null){
                    pl.refreshFinish(0);
                }
            }else if(msg.what==3){ //信息请求失败
                // A failed request turns refreshing off.
                ptrl.setDownOrUp(new NoRefresh());
                if(pl!=null){
                    pl.refreshFinish(1);
                }
                Toast.makeText(getBaseContext(),"数据加载失败",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       /*沉浸式状态栏*/
        MyApplication.getIntance().getToolBar().
                setTranslucentStatus(CollectActivity.this, R.color.colorToolBar);
        setContentView(R.layout.activity_collect);
        connection=new NetWorkConnection();
        code= (Code) FileUtil.readObject(getBaseContext(),"code");
        // The token is kept in a field because both the list request and deletes send it.
        user_code=code.getUser_code();
        img_collect_finish= (ImageView) findViewById(R.id.collect_finish);
        lv_collect_show= (ListView) findViewById(R.id.lv_collect_show);
        collect_null= (TextView) findViewById(R.id.collect_null);
        ptrl= (PullToRefreshLayout) findViewById(R.id.pulllayout);
        map=new HashMap<>();
        ptrl.setOnRefreshListener(new PullToRefreshListener());
        ptrl.setDownOrUp(new NoRefresh());  //禁止刷新
        img_collect_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键
                CollectActivity.this.finish();
            }
        });
        list=new ArrayList<>();
        // The adapter wraps this same list instance, which is cleared, refilled and trimmed in
        // place but never reassigned, so notifyDataSetChanged reflects every change.
        collectAdapter = new CollectAdapter(getBaseContext(),list);

        //获取关注的商品data
        getCollectGoods();
        lv_collect_show.setOnItemLongClickListener(this);
        lv_collect_show.setOnItemClickListener(this);
    }

    /*获取关注的商品*/
    private void getCollectGoods(){
        // Without a connection only a toast shows and no message reaches the Handler, so
        // refreshFinish is not called on this path.
        if(connection.checkNet(getBaseContext())==true){  // 网络是否连接
            map.clear();
            map.put("access_token",user_code);
            String url= null;
            try {
                url = HttpRequest.net(HttpUtil.GOODS_COLLECT,map,"GET");
                new CollectGoods().execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getBaseContext(),"网络无连接",Toast.LENGTH_SHORT).show();
        }
    }

    /*刷新和加载*/
    private class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout so the Handler can end this refresh when the result arrives.
            pl=pullToRefreshLayout;
            getCollectGoods();
        }

        /**
         * The list request carries no paging parameter, so nothing is fetched here.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    }

    /*获取关注的商品data*/
    private class CollectGoods extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doget(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject=new JSONObject(s);
                Message message=new Message();
                // The list is cleared only when success is true, so a failed request leaves the
                // current rows in place.
                if(jsonObject.getBoolean("success")){
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    list.clear();
                    if (jsonArray.length()>0){
                        Gson gson=new Gson();
                        // The TypeToken carries the generic element type, so Gson builds
                        // GoodsCollect objects.
                        List<GoodsCollect> goodsCollects = gson.fromJson(String.valueOf(jsonArray),new TypeToken<ArrayList<GoodsCollect>>(){}.getType());
                        list.addAll(goodsCollects);
                        message.what=1;  //有数据
                    }else{
                        message.what=2;  //无数据
                    }
                }else{
                    message.what=3;  //信息请求失败
                }
                // A reply that is not valid JSON ends in the catch before this line, so no message
                // is sent.
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /*长按删除关注商品*/
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle("提示").
                setMessage("是否删除？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 int goods_id=list.get(position).getGoods_id();
                // The position is stored before the request starts; DeleteCollect later removes
                // the row at this index.
                index=position;
                collectDelete(goods_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getBaseContext(),"取消删除",Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
        return true;
    }


    private void collectDelete(int goods_id){
        if(connection.checkNet(getBaseContext())==true){
            //请求删除关注商品
            map.clear();
            map.put("access_token",user_code);
            // goods_id is stored as an Integer, since the map and urlencode take Object values.
            map.put("goods_id",goods_id);
            String url=HttpRequest.urlencode(map);
            new DeleteCollect().execute(url);
        }else{
            Toast.makeText(getBaseContext(),"网络无连接",Toast.LENGTH_SHORT).show();
        }
    }

    private class DeleteCollect extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doPost(HttpUtil.DELETE_COLLECT,url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                JSONObject jsonObject=new JSONObject(s);
                // When success is false the row stays and no toast is shown.
                if(jsonObject.getBoolean("success")==true){
                    list.remove(index);
                    collectAdapter.notifyDataSetChanged();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /*跳转到商品详情*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int goods_id=list.get(position).getGoods_id();
        Intent intent=new Intent(this,GoodsDetail.class);
        Bundle bundle=new Bundle();
        // The id is passed as a String under goods_id in a Bundle stored as extra goods; id 42
        // travels as "42".
        bundle.putString("goods_id",String.valueOf(goods_id));
        intent.putExtra("goods",bundle);
        startActivity(intent);
    }
}
