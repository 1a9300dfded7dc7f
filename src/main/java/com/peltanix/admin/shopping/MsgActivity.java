/*
 * Lists the user's messages in pages of five fetched from the server. getMsg builds the request
 * from the stored code and user info, and GetMsg runs it off the UI thread and parses the JSON
 * reply into msglist. The handler then binds the adapter and finishes the load-more indicator.
 * Page 1 replaces the list, while later pages, requested by the load-more callback, are appended;
 * returning to this screen reloads page 1. Tapping a row opens MsgShowActivity with that Msg in a
 * bundle.
 */
package com.peltanix.admin.shopping;

import adapter.MsgAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.Msg;
import normeza.UserInfo;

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
import util.NoDownRefresh;
import util.NoRefresh;

public class MsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_msg_show;
    private ImageView img_msg_finish;
    private TextView tv_msg_null;

    private List<Msg> msglist;
    private MsgAdapter msgAdapter;
    /**
     * pr is this screen's layout; pl is the layout that last fired load-more, and stays null until
     * then.
     */
    private PullToRefreshLayout pr, pl;

    /**
     * Starts at 1 and grows by one on each load-more. Fetching page 1 again from onRestart resets
     * it.
     */
    private int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(MsgActivity.this, R.color.colorToolBar);
        setContentView(R.layout.content_msg);

        msglist = new ArrayList<>();
        msgAdapter = new MsgAdapter(msglist, getBaseContext());
        tv_msg_null = (TextView) findViewById(R.id.tv_msg_null);
        lv_msg_show = (ListView) findViewById(R.id.lv_msg_show);
        img_msg_finish = (ImageView) findViewById(R.id.img_msg_finish);
        pr = (PullToRefreshLayout) findViewById(R.id.pull_msg_layout);
        // Starts in NoRefresh mode; the handler switches it to NoDownRefresh after the first page
        // that has data.
        pr.setDownOrUp(new NoRefresh());
        pr.setOnRefreshListener(new PullToRefreshListener());

        img_msg_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_msg_show.setOnItemClickListener(this);
        getMsg(1);
    }

    /**
     * Reads the stored code and user info on every call, so each page uses their current values.
     */
    private void getMsg(int pageindex) {
        Map<String, Object> map = new HashMap<>();
        Code code = (Code) FileUtil.readObject(getBaseContext(), "code");
        UserInfo userInfo = (UserInfo) FileUtil.readObject(getBaseContext(), "userInfo");

        // The apply code is sent as access_token, together with the mobile number, platform 2, a
        // page size of 5 and the requested page.
        String apply_token = code.getApply_code();
        String mobile = userInfo.getMobile();

        map.put("access_token", apply_token);
        map.put("PlatForm", 2);
        map.put("mobile", mobile);
        map.put("pagesize", 5);
        map.put("pageindex", pageindex);

        try {
            String get_url = HttpRequest.net(HttpUtil.GET_MSG, map, "GET");
            new GetMsg().execute(get_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetMsg extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned body reaches onPostExecute on the UI thread.
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("======我的消息   ", "消息    " + s);
            // The empty-text is hidden before parsing. It is shown again only when the request
            // fails (success false or no JSON) and the list is empty.
            tv_msg_null.setVisibility(View.INVISIBLE);

            Message message = new Message();
            try {
                JSONObject object = new JSONObject(s);
                boolean success = object.getBoolean("success");
                if (success) {
                    // Page 1 replaces the list contents. A later page is appended to it.
                    if (page_index == 1) {
                        // page_index is read when the reply arrives, not when the request was
                        // sent, so it reflects the latest load-more or restart at that moment.
                        msglist.clear();
                        msgAdapter.notifyDataSetChanged();
                    }
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() > 0) {
                        Gson gson = new Gson();
                        // The data array is turned back into a string so that Gson can map each
                        // element to a Msg.
                        List<Msg> list = gson.fromJson(String.valueOf(array),
                                new TypeToken<ArrayList<Msg>>() {
                                }.getType());
                        msglist.addAll(list);
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }

                    // Only what == 1 is acted on. An empty page (what == 2) leaves the list in
                    // place.
                    handler.sendMessage(message);

                } else {
                    if (msglist.size() <= 0) {
                        tv_msg_null.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (msglist.size() <= 0) {
                    tv_msg_null.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Setting the adapter again redraws the whole list from msglist, including the
                // rows appended this time.
                lv_msg_show.setAdapter(msgAdapter);
                pr.setDownOrUp(new NoDownRefresh());
                // pl is set only by onLoadMore, so a first load has no indicator to finish.
                if (pl != null) {
                    pl.loadmoreFinish(0);
                }
            }


        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes msglist directly, because the adapter is built on the same
        // list.
        Msg msg = msglist.get(position);
        Intent intent = new Intent(MsgActivity.this, MsgShowActivity.class);
        Bundle bundle = new Bundle();
        // The keys "msgBundle" and "msg" must match the ones MsgShowActivity reads.
        bundle.putSerializable("msg", msg);
        intent.putExtra("msgBundle", bundle);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back, for example from MsgShowActivity, fetches page 1 again, and its reply
        // replaces the list.
        page_index = 1;
        getMsg(page_index);
    }

    private class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            pl = pullToRefreshLayout;
            // Example: after page 1 and two load-mores, page_index is 3, so pageindex=3 is
            // requested.
            page_index = page_index + 1;
            getMsg(page_index);
            // The indicator is finished at once, before the reply arrives; the handler finishes it
            // again when data comes back.
            pullToRefreshLayout.loadmoreFinish(0);

        }
    }
}
