/*
 * Shows tracking events for one shipment. getLogistics reads order_id and logistics_company from
 * the "order" Bundle in the launching Intent. It sends them as post_code and company in a GET
 * request, with the stored user code as access_token. The Logistic task turns each element of the
 * returned data array into a LogisticContext holding time and context text, and shows the list
 * through LogisticsAdapter. An empty array, a false success flag or a reply that fails JSON
 * parsing all show tv_logistics_null instead.
 */
package com.peltanix.admin.shopping;

import adapter.LogisticsAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.LogisticContext;

import http.HttpRequest;
import http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;

public class Logistics extends BaseActivity {
    private ListView lv_logistics;
    private LogisticsAdapter logisticsAdapter;
    /**
     * Created once in onCreate and filled only by the Logistic task.
     */
    private List<LogisticContext> logisticContexts;
    private String post_code;
    private String company;
    private ImageView img_logistics_finish;
    private TextView tv_logistics_null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.content_logistics);
        lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        img_logistics_finish = (ImageView) findViewById(R.id.img_logistics_finish);
        tv_logistics_null = (TextView) findViewById(R.id.tv_logistics_null);
        logisticContexts = new ArrayList<>();

        img_logistics_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logistics.this.finish();
            }
        });

        //获取物流信息
        getLogistics();
    }

    private void getLogistics(){
        // The launching Intent must carry a Bundle under "order" holding order_id and
        // logistics_company.
        Bundle bundle = getIntent().getBundleExtra("order");
        post_code = bundle.getString("order_id");
        company = bundle.getString("logistics_company");
        Map<String, Object> map = new HashMap<String, Object>();
        // Uses the user code saved into Code by LoginActivity after a successful login.
        map.put("access_token", ((Code) FileUtil.readObject(getBaseContext(), "code")).getUser_code());
        map.put("post_code", post_code);
        map.put("company", company);
        try {
            String url = HttpRequest.net(HttpUtil.GET_LOGISTICS, map, "GET");
            new Logistic().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class Logistic extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
                if(jsonObject.getBoolean("success")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An adapter is built only when the array holds at least one event.
                    if(jsonArray.length()>0){
                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            LogisticContext logisticContext = new LogisticContext();
                            // A missing time or context field throws JSONException and shows the
                            // empty view. Events added before the failing one stay in the list,
                            // but no adapter is set.
                            logisticContext.setTime(jsonObject1.getString("time"));
                            logisticContext.setContext(jsonObject1.getString("context"));
                            logisticContexts.add(logisticContext);
                        }
                        // The adapter is created once, after the loop, over the fully filled list.
                        logisticsAdapter = new LogisticsAdapter(Logistics.this,logisticContexts);
                        lv_logistics.setAdapter(logisticsAdapter);
                    }else{
                        tv_logistics_null.setVisibility(View.VISIBLE);
                    }
                }else{
                    tv_logistics_null.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tv_logistics_null.setVisibility(View.VISIBLE);
            }
        }
    }
}
