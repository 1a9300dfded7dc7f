/*
 * Lets the user change their password by posting the old and new values from two fields together
 * with the cached access token. The token is read from the cached Code object in onCreate, and the
 * request runs on an AsyncTask. Its result is shown as a toast built from the server's message,
 * and the screen closes only when the server reports success.
 */
package com.peltanix.admin.shopping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class PwdChangeActivity extends BaseActivity {

    private EditText edt_old_pwd,edt_new_pwd;
    private Button bt_pwd_change;
    private ImageView img_pwd_change_finish;

    private Code code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this,R.color.colorToolBar);
        setContentView(R.layout.activity_pwd_change);

        img_pwd_change_finish = (ImageView) findViewById(R.id.img_pwd_change_finish);
        edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        bt_pwd_change = (Button) findViewById(R.id.bt_pwd_change);

        // Read from the on-disk cache under the key "code", the same key the profile screen uses
        // for its token.
        code = (Code) FileUtil.readObject(getBaseContext(),"code");

        // The button is two thirds of the screen width, truncated to an int.
        bt_pwd_change.setWidth((int)(0.67*MyApplication.WIDTH));

        img_pwd_change_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_pwd_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdChange();
            }
        });
    }

    private void pwdChange(){
        Map<String,Object> map = new HashMap<>();
        String access_token = code.getUser_code();
        map.put("access_token",access_token);
        // The values put here are the fields' Editable objects, not Strings.
        map.put("newpassword",edt_new_pwd.getText());
        map.put("oldpassword",edt_old_pwd.getText());
        // Any exception raised while encoding is printed, and no request is sent.
        try {
            String url = HttpRequest.urlencode(map);
            new PwdChange().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private class PwdChange extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return HttpRequest.doPost(HttpUtil.PWD_CHANGE,url);
        }
        @Override
        protected void onPostExecute(String s) {
            Log.d("======密码修改结果    ",s+"      11");
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Both branches show the server's "message"; only success also finishes, which
                // returns to the screen that opened this one. A missing "success" or "message" key
                // throws JSONException, which is only printed.
                boolean isSuccess = jsonObject.getBoolean("success");
                if (isSuccess){
                    Toast.makeText(getBaseContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    finish();
                }else if (!isSuccess){
                    Toast.makeText(getBaseContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
