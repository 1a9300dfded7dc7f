/*
 * Searches goods by keyword and shows the results in a list that pages in six at a time as the
 * user pulls to load more. A tap on the search label starts page 1, a load-more asks for
 * page_index + 1, and both go through search(), which posts the query with SearchGoods. The
 * reply's rows are appended to list, the adapter is attached on page 1 or refreshed after, and a
 * handler message switches the pull layout's mode by whether more rows remain. Tapping a row opens
 * GoodsDetail for that item.
 */
package com.peltanix.admin.shopping;

import adapter.SearchAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.webactivity.GoodsDetail;

import normeza.Code;
import normeza.GoodsSearch;

import http.HttpRequest;
import http.HttpUtil;

import java.lang.reflect.Type;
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
import util.NoDownRefresh;
import util.NoRefresh;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    EditText et_search;
    TextView tv_search,tv_search_null;
    /**
     * pl is the layout passed to the last onLoadMore, kept so the handler can end that load once
     * the reply is in; it stays null until the first load-more.
     */
    PullToRefreshLayout pull_search_layout,pl;
    ListView lv_search_show;
    ProgressBar pb_search_waitting;
    SearchAdapter adapter;
    List<GoodsSearch> list;
    Map<String,Object> map;
    /**
     * page_index is the last page requested and total_data the total count from the last reply;
     * together they decide whether more pages remain.
     */
    int page_index,total_data;
    NetWorkConnection connection=new NetWorkConnection();
    String token="";

    /**
     * what 1 means more rows remain and installs NoDownRefresh; what 2 means all rows are in and
     * installs NoRefresh, which is also the mode set in onCreate.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                pull_search_layout.setDownOrUp(new NoDownRefresh());
                if(pl!=null){
                   pl.loadmoreFinish(0);
                }
            }else if(msg.what==2){
                pull_search_layout.setDownOrUp(new NoRefresh());
                if(pl!=null){
                    pl.loadmoreFinish(0);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.content_search);
        et_search=(EditText)findViewById(R.id.et_search);
        tv_search=(TextView)findViewById(R.id.tv_search);
        WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Splits the screen width 40/60 between the search label and the input; for example, 1080
        // px gives 432 and 648.
        int width=wm.getDefaultDisplay().getWidth();
        tv_search.setWidth((int)(width*0.4));
        et_search.setWidth((int)(width*0.6));
        pull_search_layout=(PullToRefreshLayout)findViewById(R.id.pull_search_layout);
        lv_search_show=(ListView)findViewById(R.id.lv_search_show);
        tv_search_null=(TextView)findViewById(R.id.tv_search_null);
        pb_search_waitting=(ProgressBar)findViewById(R.id.pb_search_waitting);
        pull_search_layout.setOnRefreshListener(new PullToRefreshListener());
        map=new HashMap<String,Object>();
        list=new ArrayList<>();
        // The adapter is created over list now but is only attached to the ListView when page 1 of
        // a search arrives.
        adapter=new SearchAdapter(list,getBaseContext());
        pull_search_layout.setDownOrUp(new NoRefresh());
        lv_search_show.setOnItemClickListener(this);
        et_search.addTextChangedListener(new TextChangedListener());
        tv_search.setOnClickListener(new SearchViewListener());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The goods id goes to GoodsDetail as a string under "goods_id", inside a bundle stored
        // under the "goods" extra.
        int goods_id=list.get(position).getGoods_id();
        Intent intent=new Intent(SearchActivity.this,GoodsDetail.class);
        Bundle bundle=new Bundle();
        bundle.putString("goods_id",String.valueOf(goods_id));
        intent.putExtra("goods",bundle);
        startActivity(intent);
    }

    /**
     * Sends only when a network connection exists. The token is reread from the stored Code object
     * on each call, and the requested page is recorded in page_index before sending so the reply
     * handler can compare against it. The page size 6 here must match the 6 in that check.
     */
    private void search(String keyword,int page_index){
        if(connection.checkNet(getBaseContext())){
            Code code=(Code)FileUtil.readObject(getBaseContext(),"code");
            token=code.getApply_code();
            map.clear();
            map.put("access_token",token);
            map.put("keyword",keyword);
            map.put("page_size",6);
            map.put("page_index",page_index);
            this.page_index=page_index;
            try {
                String url= HttpRequest.urlencode(map);
                new SearchGoods().execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Offline, only the progress bar is hidden and a toast shown; list and page_index keep
            // their values.
            pb_search_waitting.setVisibility(View.GONE);
            Toast.makeText(getBaseContext(),"网络无连接",Toast.LENGTH_SHORT).show();
        }
    }


    /***
     *  监听搜索关键字改变监听器
     */
    private class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // An empty box only clears the list filter; any other edit also hides the no-results
            // text and empties the shown results, so old results disappear as soon as the keyword
            // changes.
            if (TextUtils.isEmpty(s)) {
                lv_search_show.clearTextFilter();
            } else {
                lv_search_show.setFilterText(s.toString());
                tv_search_null.setVisibility(View.GONE);
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /***
     * 搜索框监听事件
     *
     */
    private class SearchViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(et_search.getText().toString().isEmpty()){
                Toast.makeText(getBaseContext(),"请输入要搜索的商品",Toast.LENGTH_SHORT).show();
            }else {
                // A new search restarts at page 1 with an empty list. Load-more then increments from there.
                page_index=1;
                list.clear();
                adapter.notifyDataSetChanged();
                pb_search_waitting.setVisibility(View.VISIBLE);
                search(et_search.getText().toString(),page_index);
            }
        }
    }

    /**
     * onRefresh does nothing; only load-more triggers a request.
     */
    private class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            pl=pullToRefreshLayout;
            // The page number advances only when the request goes out. The "more pages" check
            // reads this same field when the reply arrives.
            search(et_search.getText().toString(),page_index+1);
            // The load-more indicator is closed right away here as well; the handler closes it
            // again through pl when the reply arrives.
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    private class SearchGoods extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doPost(HttpUtil.GOODS_SEARCH,url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject object=new JSONObject(s);
                // The progress bar is hidden here for a JSON reply, and in the catch for any other.
                pb_search_waitting.setVisibility(View.GONE);
                boolean success=object.getBoolean("success");
                if(success){
                    if(!object.isNull("data")){
                        JSONArray array=object.getJSONArray("data");
                        // The "code" field is used as the total number of matches. Example: a
                        // total of 15 on page 2 gives 15 > 12, so what 1 and more can load; a
                        // total of 12 on page 2 gives 12 > 12 false, so what 2.
                        total_data=object.getInt("code");
                        // An empty data array changes nothing: no rows are added, no message is
                        // sent and no empty notice is shown.
                        if(array.length()>0){
                            Message message=new Message();
                            Gson gson=new Gson();
                            Type listtype=new TypeToken<ArrayList<GoodsSearch>>(){}.getType();
                            List<GoodsSearch> list1=gson.fromJson(String.valueOf(array),listtype);
                            list.addAll(list1);
                            if(total_data>(page_index*6)){
                                message.what=1;
                            }else {
                                message.what=2;
                            }
                            handler.sendMessage(message);
                            // Page 1 attaches the adapter; later pages only notify it of the
                            // appended rows.
                            if(page_index==1){
                                lv_search_show.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        // The no-results text shows only when "data" is absent or null; a reply
                        // with success false shows nothing besides hiding the progress bar.
                        tv_search_null.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A reply that isn't valid JSON, or that lacks "success", hides the progress bar
                // and shows a load-failure toast.
                e.printStackTrace();
                pb_search_waitting.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(),"数据加载失败",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
