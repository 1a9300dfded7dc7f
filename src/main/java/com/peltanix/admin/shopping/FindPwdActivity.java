/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, then submits
 * that code with a new password. A text watcher enables the code button only while the field
 * passes IsPhone.isMobileNO. Pressing the button starts a 60-second TimeCount and has DataRequest
 * send a code, using the apply code from the persisted Code object. The reset button checks the
 * three fields, form-encodes them with the same apply code as access_token, and posts them on a
 * background task whose reply is shown as a toast. initView loads the Code object once, and both
 * click handlers read from it.
 */
package com.peltanix.admin.shopping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import util.DataRequest;
import util.FileUtil;
import util.IsPhone;
import util.TimeCount;

public class FindPwdActivity extends BaseActivity{
    private Button btn_find_pwd;
    private Button btn_find_getPhoneCode;
    private IsPhone isPhone;
    private TimeCount timeCount;
    private EditText edt_find_phone;
    private EditText edt_find_code;
    private EditText edt_find_pwd;
    /**
     * Loaded from storage in initView under the key "code", the same key LoginActivity writes.
     * apply_code is re-read from it before each request.
     */
    private Code code;
    private String apply_code;
    private ImageView img_find_finish;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
           setContentView(R.layout.content_find_pwd);
       initView();
       //对手机格式提前审核
       edt_find_phone.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Rechecks the whole field on every edit, not just the changed span, so pasting or
               // deleting also updates the button state.
               if(IsPhone.isMobileNO(edt_find_phone.getText().toString())){
                   btn_find_getPhoneCode.setClickable(true);
                   btn_find_getPhoneCode.setBackgroundColor(getResources().getColor(R.color.colorToolBar));
               }else {
                   btn_find_getPhoneCode.setClickable(false);
                   btn_find_getPhoneCode.setBackgroundColor(getResources().getColor(R.color.dark));
               }
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });

       //验证码
        btn_find_getPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the watcher has marked the current number valid.
                if(btn_find_getPhoneCode.isClickable()){
                    //实现获取验证码、开启计时器模块
                    timeCount = new TimeCount(60000,1000,btn_find_getPhoneCode);
                    // A new TimeCount is built on each press, bound to this button, running 60000
                    // ms with a tick every 1000 ms.
                    timeCount.start();
                    DataRequest dataRequest = new DataRequest();
                    apply_code = code.getApply_code();
                    dataRequest.getPhoneCode(HttpUtil.FIND_CODE,edt_find_phone.getText().toString(),
                            apply_code,1);
                }
            }
        });
       // This must follow setOnClickListener, because Android marks a view clickable when a
       // listener is attached. Without this line the button would start enabled before any number
       // is typed.
       btn_find_getPhoneCode.setClickable(false);

       //关闭当前activity
       img_find_finish.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               FindPwdActivity.this.finish();
           }
       });

       //实现重置密码模块
       btn_find_pwd.setOnClickListener(new FindPwd());
    }

    private void initView(){
        btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
        btn_find_getPhoneCode = (Button) findViewById(R.id.btn_find_getPhoneCode);
        edt_find_phone = (EditText) findViewById(R.id.edt_find_phone);
        edt_find_code = (EditText) findViewById(R.id.edt_find_code);
        edt_find_pwd = (EditText) findViewById(R.id.edt_find_pwd);
        img_find_finish = (ImageView) findViewById(R.id.img_find_finish);
        isPhone = new IsPhone();
        code = (Code)FileUtil.readObject(getBaseContext(),"code");
        btn_find_getPhoneCode.setBackgroundColor(getResources().getColor(R.color.dark));
        // Takes 67% of the stored screen width, truncated to an int. For example, a WIDTH of 1080
        // gives 723.6, which becomes 723.
        btn_find_pwd.setWidth((int)(MyApplication.WIDTH*0.67));
    }

    /**
     * Reports only the first empty field, checked in the order phone, code, password. access_token
     * is put in the map first, but the map is sent only when all three are filled.
     */
    private class FindPwd implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Map<String, Object> map = new HashMap<String, Object>();
            apply_code = code.getApply_code();
            map.put("access_token", apply_code);
            if(edt_find_phone.getText().toString().isEmpty()){
                Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            }else if(edt_find_code.getText().toString().isEmpty()){
                Toast.makeText(getBaseContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            }else if(edt_find_pwd.getText().toString().isEmpty()){
                Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            }else{
                map.put("mobile", edt_find_phone.getText().toString());
                map.put("newpassword", edt_find_pwd.getText().toString());
                map.put("code", edt_find_code.getText().toString());
                try {
                    // If encoding throws, the stack trace is printed and no request or toast
                    // follows.
                    String find_url = HttpRequest.urlencode(map);
                    new FindPassWord().execute(find_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class FindPassWord extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Posts the encoded body to the FIND_PWD endpoint and returns the raw reply for
            // onPostExecute on the UI thread.
            return HttpRequest.doPost(HttpUtil.FIND_PWD, url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A reply that is not a JSON object, or that lacks the success flag, lands in the
                // catch block and shows the server-no-response toast.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getBoolean("success")) {
                    Toast.makeText(getBaseContext(), "密码已重置", Toast.LENGTH_SHORT).show();
                }else{
                    // When success is false, the server's message field is shown as is.
                    Toast.makeText(getBaseContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
