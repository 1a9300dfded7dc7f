/*
 * Logs a user in by phone number, then loads the profile through two chained requests. LoginBut
 * checks the username format, a non-empty password and network access; userLogin then posts the
 * credentials with the stored apply code. On success, the returned data string is saved as the
 * user code in the persisted Code object, and message 1 makes the handler fetch the user info with
 * it. GetUserInfo stores a UserInfo under "userInfo" and sets a push alias to the mobile number.
 * The alias callback sends message 2, which closes the screen and dismisses the progress dialog
 * opened by the login task.
 */
package com.peltanix.admin.shopping;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.peltanix.admin.BaseActivity;

import normeza.Code;
import normeza.UserInfo;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtil;
import util.IsPhone;
import util.MobileIp;
import util.NetWorkConnection;

public class LoginActivity extends BaseActivity{
    private EditText edt_username;
    private EditText edt_password;
    private TextView tv_find_pwd;
    private Button bt_register;
    private Button bt_login;
    /**
     * Holds the request parameters for both requests. It is cleared before each use so login
     * fields are not sent with the user-info request.
     */
    private Map<String,Object> map;
    private NetWorkConnection netWorkConnection;
    private IsPhone isPhone;
    private MobileIp mobileIp;
    private ImageView img_login_finish;
    /**
     * Created in LoginAsyncTask.onPreExecute and dismissed on each exit of the chain: a server
     * error, a parse failure or message 2.
     */
    private ProgressDialog dialog = null;
    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so messages from the alias callback are handled there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                map.clear();
                // Re-reads Code from storage so it picks up the user code that LoginAsyncTask
                // saved just before sending message 1.
                Code code = (Code) FileUtil.readObject(getBaseContext(), "code");
                String user_token = code.getUser_code();
                map.put("access_token", user_token);
                try {
                    // Turns GET_USER_INFO and the map into the URL that doget later fetches.
                    String url = HttpRequest.net(HttpUtil.GET_USER_INFO, map, "GET");
                    new GetUserInfo().execute(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what == 2) {
                LoginActivity.this.finish();
                dialog.dismiss();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.activity_login);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        bt_register = (Button) findViewById(R.id.bt_register);
        bt_login = (Button) findViewById(R.id.bt_login);
        img_login_finish = (ImageView) findViewById(R.id.img_login_finish);
        map = new HashMap<String, Object>();
        // Integer arithmetic gives two thirds of the width. For example, 1080 gives 720, and the
        // padding below gives 1080*1/6 = 180.
        bt_login.setWidth(MyApplication.WIDTH*2/3);
        bt_register.setWidth(MyApplication.WIDTH*2/3);
        tv_find_pwd.setPadding(0,0,MyApplication.WIDTH*1/6,0);
        netWorkConnection=new NetWorkConnection();
        mobileIp = new MobileIp();
        isPhone = new IsPhone();

        //完成注册操作
        bt_register.setOnClickListener(new RegisterBtn());
        bt_login.setOnClickListener(new LoginBut());

        //找回密码操作
        tv_find_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,FindPwdActivity.class);
                startActivity(intent);
            }
        });
        //关闭当前activity
        img_login_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    //登录实现方法
    private void userLogin(){
        // Reads the apply code from the same persisted Code object that the login reply later
        // updates.
        Code code = (Code) FileUtil.readObject(getBaseContext(), "code");
        String apply_token = code.getApply_code();
        map.clear();
        String client_ip = MobileIp.getLocalIpAddress();
        map.put("login_name", edt_username.getText().toString());
        map.put("password", edt_password.getText().toString());
        map.put("user_type", "0");
        map.put("version_id", "1");
        map.put("access_token", apply_token);
        map.put("client_ip", client_ip);
        try {
            String url = HttpRequest.urlencode(map);
            new LoginAsyncTask().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录按钮事件发生
    private class LoginBut implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(edt_username.getText().toString().equals("")){
                Toast.makeText(getBaseContext(),"请输入用户名",Toast.LENGTH_SHORT).show();
            }else if(!IsPhone.isMobileNO(edt_username.getText().toString().trim())){
                Toast.makeText(getBaseContext(),"手机号格式错误",Toast.LENGTH_SHORT).show();
            }else if(edt_password.getText().toString().equals("")){
                Toast.makeText(getBaseContext(),"请输入密码",Toast.LENGTH_SHORT).show();
            }else if(netWorkConnection.checkNet(getBaseContext())){
                userLogin();
            }else{
                Toast.makeText(getBaseContext(),"暂无网络",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //实现注册按钮事件
    private class RegisterBtn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private class LoginAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up through both requests and can be dismissed by touching outside
            // it.
            dialog = ProgressDialog.show(LoginActivity.this, "登录提示", "正在登录，请稍等...", false);
            dialog.setCanceledOnTouchOutside(true);
            // Checks the static connection flag. Dismissing the dialog here does not cancel the
            // task, so doInBackground still runs.
            if (!HttpRequest.isConnection) {
                Toast.makeText(getBaseContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
                // On success, data is the user token. It is saved into the persisted Code object,
                // where the handler and Logistics read it with getUser_code.
                if(jsonObject.getBoolean("success")){
                    Code code = (Code) FileUtil.readObject(getBaseContext(), "code");
                    String user_code = jsonObject.getString("data");
                    code.setUser_code(user_code);
                    FileUtil.saveObject(getBaseContext(),code,"code");
                    // Hands control to the handler rather than starting GetUserInfo directly. The
                    // dialog stays open for the second request.
                    Message message = new Message();
                    message.what=1;
                    handler.sendMessage(message);
                }else{
                    String error_message = jsonObject.getString("message");
                    dialog.dismiss();
                    Toast.makeText(getBaseContext(), error_message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getBaseContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return HttpRequest.doPost(HttpUtil.USER_LOGIN, url);
        }
    }

    /**
     * Fetches the profile with the user code and finishes the login flow. It relies on the dialog
     * created by LoginAsyncTask.
     */
    private class GetUserInfo extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!HttpRequest.isConnection) {
                Toast.makeText(getBaseContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return HttpRequest.doget(url);
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
                if(jsonObject.getBoolean("success")){
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    UserInfo userInfo = new UserInfo();
                    // getInt and getLong throw JSONException when a field is missing or not
                    // numeric. Such a reply is reported as server-no-response.
                    userInfo.setUser_id(jsonObject1.getInt("user_id"));
                    userInfo.setUser_name(jsonObject1.getString("user_name"));
                    userInfo.setMobile(jsonObject1.getString("mobile"));
                    userInfo.setLevel(jsonObject1.getString("level"));
                    userInfo.setAvatar(jsonObject1.getString("avatar"));
                    userInfo.setSex(jsonObject1.getString("sex"));
                    userInfo.setNick_name(jsonObject1.getString("nick_name"));
                    userInfo.setBirth(jsonObject1.getLong("birth"));
                    FileUtil.saveObject(getBaseContext(),userInfo,"userInfo");

                    // The callback sends message 2 whatever result code it receives, so the screen
                    // closes once the alias call reports back.
                    JPushInterface.setAlias(getBaseContext(),userInfo.getMobile(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Message message = new Message();
                            message.what=2;
                            handler.sendMessage(message);
                        }
                    });
                }else{
                    dialog.dismiss();
                    String error_message = jsonObject.getString("message");
                    Toast.makeText(getBaseContext(), error_message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getBaseContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
