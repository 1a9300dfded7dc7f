/*
 * Sends the text the user types as feedback to the server, together with the device's local IP
 * address and the stored access token. The submit button checks the network first, then submit
 * builds url-encoded parameters and the Submit task posts them to ADD_INQUIRE. A reply with
 * success true shows a toast and closes the screen; a reply that cannot be parsed shows a
 * no-response toast instead.
 */
package com.peltanix.admin.shopping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;

import normeza.Code;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;
import util.MobileIp;
import util.NetWorkConnection;

public class FeedBackActivity extends BaseActivity {
    private ImageView img_feed_finish;
    private EditText edt_feed_back;
    private Button btn_submit;
    private String user_code;
    private NetWorkConnection connection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       /*沉浸式状态栏*/
        MyApplication.getIntance().getToolBar().
                setTranslucentStatus(FeedBackActivity.this, R.color.colorToolBar);
        setContentView(R.layout.activity_feed_back);
        edt_feed_back= (EditText) findViewById(R.id.edt_feed_back);
        btn_submit= (Button) findViewById(R.id.btn_submit);
        img_feed_finish= (ImageView) findViewById(R.id.img_feed_finish);
        connection=new NetWorkConnection();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                if(connection.checkNet(getBaseContext())==true){
                    // Runs only when NetWorkConnection reports a connection; otherwise a toast is
                    // the only result.
                    submit();
                }else{
                    Toast.makeText(getBaseContext(),"网络无连接",Toast.LENGTH_SHORT).show();
                }

            }
        });
        img_feed_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
        // Read after the listeners are set, but still in place before any click, since click
        // events are handled only after onCreate returns.
        Code code= (Code) FileUtil.readObject(getBaseContext(),"code");
        user_code=code.getUser_code();
    }

    /*请求提交意见*/
    private void submit(){
        String user_ip= MobileIp.getLocalIpAddress();
        Map<String, Object> map = new HashMap<>();
        map.put("access_token",user_code);
        // Whatever the field holds, empty text included, is sent as the message.
        map.put("message",edt_feed_back.getText().toString());
        map.put("user_ip",user_ip);
        String submit_url = HttpRequest.urlencode(map);
        new Submit().execute(submit_url);
    }

    private class Submit extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doPost(HttpUtil.ADD_INQUIRE,url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject=new JSONObject(s);
                // When success is false the screen stays open with no toast, so the user can send
                // again.
                if(jsonObject.getBoolean("success")==true){
                    Toast.makeText(getBaseContext(),"意见已提交",Toast.LENGTH_SHORT).show();
                    FeedBackActivity.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(),"服务器无响应",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
