/*
 * Obtains an app authorization code from the server and keeps it in the locally saved Code record.
 * getApplyCode first rewrites that record so neither field is null, then signs a fresh random
 * device id with MD5 and starts the Applycode task with the resulting GET URL. The task fetches
 * off the main thread, and for a JSON reply whose code is 1000 it posts the data string to
 * handler. The handler writes it into the saved record and clears MyApplication.is_apply_code, and
 * it can find that record because it was saved before the request.
 */
package util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import application.MyApplication;

import normeza.Code;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取授权码
 */

public class ApplyCode {
    //随机生成的机器码
    String device_id;

    //    md5(code+key+device_id)
    String sign;

    /**
     * Sent as the code parameter and also used as the first part of the signed string.
     */
    public static String appcode = "iosapp";

    public static String accessKey = "ACCESS_KEY_PLACEHOLDER";

    Context context;

    public ApplyCode(Context context) {
        this.context = context;
    }


    /**
     * Created along with the object, so it delivers on the looper of the thread that constructs
     * ApplyCode; what 1 carries the new apply code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String apply_code = (String) msg.obj;
                // Rereading the saved record changes only apply_code and keeps whatever user_code
                // is already stored.
                Code code = (Code) FileUtil.readObject(context, "code");
                if (code != null) {
                    code.setApply_code(apply_code);
                    FileUtil.saveObject(context, code, "code");
                    MyApplication.is_apply_code = false;
                } else {
                    throw new AssertionError();
                }
            }
        }
    };

    public class Applycode extends AsyncTask<String, Void, String> {

        public Applycode() {
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Runs on a background thread, and its result string is passed to onPostExecute.
            return HttpRequest.doget(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int results = jsonObject.getInt("code");
                // Any other code, or a reply that fails to parse as JSON, leaves the stored record
                // unchanged.
                if (results == 1000) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = jsonObject.getString("data");
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public void getApplyCode() {
        Code codeInit = new Code();
        Code code = (Code) FileUtil.readObject(context, "code");
        // A missing record is replaced by one with both codes empty; otherwise null fields become
        // empty strings and existing values are kept.
        if (code == null) {
            codeInit.setApply_code("");
            codeInit.setUser_code("");
            FileUtil.saveObject(context, codeInit, "code");
        } else {
            if (code.getUser_code() == null) {
                codeInit.setUser_code("");
            } else {
                codeInit.setUser_code(code.getUser_code());
            }
            if (code.getApply_code() == null) {
                codeInit.setApply_code("");
            } else {
                codeInit.setApply_code(code.getApply_code());
            }
            FileUtil.saveObject(context, codeInit, "code");
        }


        // A new device id is made on every call, so each request carries a different sign.
        device_id = UUID.randomUUID().toString();

        String deviceSign = ApplyCode.appcode.concat(ApplyCode.accessKey).concat(device_id);

        sign = MyMD5Util.get32MD5(deviceSign);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device_id", device_id);
        map.put("sign", sign);
        map.put("code", appcode);
        map.put("ver", null);
        try {
            String url = HttpRequest.net(HttpUtil.GET_APPLY_CODE, map, "GET");
            new Applycode().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
