/*
 * Walks a new user through a three-step sign-up screen: check that the phone number is free, check
 * the SMS code, then submit the password. The text of bt_register holds the current step. Its
 * click listener picks verifyPhone, verifyCode or register by that label, and the handler moves to
 * the next step by swapping which of the three layouts is visible and rewriting the label. Each
 * step builds its query in the shared map, then runs an AsyncTask whose onPostExecute reads a JSON
 * "success" flag on the UI thread. access_token, read from the stored Code object in initView,
 * goes with the code request and the final registration.
 */
package com.peltanix.admin.shopping;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import util.DataRequest;
import util.FileUtil;
import util.IsPhone;
import util.TimeCount;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity{
    /**
     * Used for the phone format check in both the focus listener and the step-one click branch.
     */
    IsPhone isPhone;
    /**
     * Scratch parameter map shared by all three request builders; each one clears it first so keys
     * from an earlier step don't end up in the next query.
     */
    Map<String, Object> map;
    Button bt_register, bt_getPhoneCode,bt_go_login;
    EditText phone_number, phone_code, register_pwd;
    TimeCount timeCount;
    LinearLayout register_one, register_two, register_three;
    TextView tv_user_register_interface;//账号注册
    ImageView img_register_finish;//关闭
    String access_token;

    /**
     * Runs on the main thread; what 1 comes from VerifyPhone and shows step two, what 2 comes from
     * VerifyCode and shows step three. Setting the button label here is what routes the next click
     * to the next step, so these strings must match the ones compared in the click listener
     * exactly.
     */
    private  Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                bt_register.setText("验证码验证");
                tv_user_register_interface.setText("账号注册2/3");
                register_one.setVisibility(View.GONE);
                register_two.setVisibility(View.VISIBLE);
                register_three.setVisibility(View.GONE);
            }else if(msg.what==2){
                register_one.setVisibility(View.GONE);
                register_two.setVisibility(View.GONE);
                register_three.setVisibility(View.VISIBLE);
                bt_register.setText("注册");
                tv_user_register_interface.setText("账号注册3/3");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.content_register);
        initView();//初始化数据
        // This only ever enables the code button, when focus changes while the field holds a valid
        // number; nothing here disables it again if the number is edited afterwards.
        phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(isPhone.isMobileNO(phone_number.getText().toString()))
                    bt_getPhoneCode.setClickable(true);
            }
        });
        img_register_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_go_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Dispatches on the current button label, which the handler advances from step to step.
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bt_register.getText().toString().equals("注册")) {
                    // The toast only warns; register() still runs and sends whatever access_token
                    // holds.
                    if(access_token==null){
                        Toast.makeText(getBaseContext(),"应用授权失败，正在重新获取授权信息",Toast.LENGTH_SHORT).show();
                    }
                    register();
                } else if (bt_register.getText().toString().equals("验证码验证")) {
                    verifyCode();
                } else if (bt_register.getText().equals("手机号验证")) {
                    if (!isPhone.isMobileNO(phone_number.getText().toString())) {
                        Toast.makeText(getBaseContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
                    } else {
                        verifyPhone();
                    }
                }
            }
        });
        bt_getPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new TimeCount is built and started on every tap, driving bt_getPhoneCode,
                // before the code request goes out.
                timeCount = new TimeCount(60000, 1000, bt_getPhoneCode);
                timeCount.start();
                DataRequest dataRequest = new DataRequest();
                // No result of this call is used here; the user goes on by typing the received
                // code into phone_code.
                dataRequest.getPhoneCode(HttpUtil.REG_CODE, phone_number.getText().toString(),access_token, 0);
            }
        });
        // setOnClickListener makes the button clickable; it waits for a valid number.
        bt_getPhoneCode.setClickable(false);
    }

    /**
     * Step one builds a URL with HttpRequest.net carrying only the mobile number and fetches it
     * with VerifyPhone; an exception while building the URL is printed and the screen stays on
     * step one.
     */
    private void verifyPhone() {//验证电话
        map.clear();
        map.put("mobile", phone_number.getText().toString());
        try {
            String url = HttpRequest.net(HttpUtil.VERIFY_PHONE, map, "GET");
            new VerifyPhone().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class VerifyPhone extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return HttpRequest.doget(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // success false means the number is not yet registered, so the handler advances to
                // step two; true means it is taken and the user stays on step one with a toast. A
                // reply that isn't JSON only prints the exception.
                JSONObject object = new JSONObject(s);
                boolean success = object.getBoolean("success");
                if (!success) {
                    Message message=new Message();
                    message.what=1;
                    handler.sendMessage(message);
                } else {
                    Toast.makeText(getBaseContext(), "该手机号已注册", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Step two sends the fixed func_id "100" with the mobile number and the entered code; the
     * server's verdict comes back through VerifyCode.
     */
    private void verifyCode(){//验证码验证
        map.clear();
        map.put("func_id",String.valueOf(100));
        map.put("mobile",phone_number.getText().toString());
        map.put("code",phone_code.getText().toString());
        try {
            String url=HttpRequest.net(HttpUtil.VERIFY_CODE,map,"GET");
            new VerifyCode().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private class VerifyCode extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            return HttpRequest.doget(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject object=new JSONObject(s);
                boolean success=object.getBoolean("success");
                // On success the handler shows step three; otherwise the server's "message" text
                // is shown as a toast and the screen stays on step two.
                if(success){
                    Message message=new Message();
                    message.what=2;
                    handler.sendMessage(message);
                }else {
                    Toast.makeText(getBaseContext(),object.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Step three sends mobile, access_token, code, password and version_id "1" as a URL-encoded
     * body, so the code entered in step two is sent a second time here.
     */
    private void register() {
        map.clear();
        map.put("mobile", phone_number.getText().toString());
        map.put("access_token",access_token);
        map.put("code", phone_code.getText().toString());
        map.put("password", register_pwd.getText().toString());
        map.put("version_id", "1");
        String url = HttpRequest.urlencode(map);
        new Register().execute(url);
    }

    /**
     * Posts the encoded body to HttpUtil.USER_REG; on success it opens LoginActivity and finishes
     * this screen, on failure it toasts the server's "message".
     */
    private class Register extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            Log.d("=====注册信息      ", s);
            try {
                JSONObject object = new JSONObject(s);
                boolean sucess = object.getBoolean("success");
                if (sucess) {
                    Toast.makeText(getBaseContext(), "用户注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            Log.d("用户注册params", HttpUtil.USER_REG);
            return HttpRequest.doPost(HttpUtil.USER_REG, url);
        }
    }

    /**
     * Besides binding views, this reads the stored Code object from file "code" to get
     * access_token, sizes the two wide buttons, and creates the isPhone checker and the map that
     * the listeners use, so it must run before any listener fires.
     */
    private void initView() {
        tv_user_register_interface = (TextView) findViewById(R.id.tv_user_register_interface);
        img_register_finish = (ImageView) findViewById(R.id.img_register_finish);
        phone_number = (EditText) findViewById(R.id.phone_number);
        phone_code = (EditText) findViewById(R.id.phone_code);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        bt_register = (Button) findViewById(R.id.bt_register);
        bt_getPhoneCode = (Button) findViewById(R.id.bt_getPhoneCode);
        bt_go_login = (Button) findViewById(R.id.bt_go_login);
        register_one = (LinearLayout) findViewById(R.id.register_one);
        register_two = (LinearLayout) findViewById(R.id.register_two);
        register_three = (LinearLayout) findViewById(R.id.register_three);
        Code code = (Code) FileUtil.readObject(getBaseContext(), "code");
        access_token=code.getApply_code();
        // Both buttons get 67% of MyApplication.WIDTH; with a width of 1080, (int)(1080 * 0.67)
        // gives 723 px.
        bt_register.setWidth((int) (MyApplication.WIDTH * 0.67));
        bt_go_login.setWidth((int)(MyApplication.WIDTH*0.67));
        isPhone=new IsPhone();
        map = new HashMap<>();
    }

    /**
     * Back closes the screen directly and returns true so the key counts as handled; other keys go
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键业务处理
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
