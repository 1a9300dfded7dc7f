/*
 * Sends a request for an SMS verification code. getPhoneCode packs the mobile, access token and
 * type into a map, and HttpRequest.net builds from it and the URL the string that the PhoneCode
 * task receives as params[0]. The task fetches it with HttpRequest.doget off the main thread and
 * only logs the reply.
 */
package util;

import android.os.AsyncTask;
import android.util.Log;

import http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码
 */

public class DataRequest {

    /**
     * type 0:注册 1:找回密码
     */
    public void getPhoneCode(String url, String mobile, String access_token, int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        map.put("access_token", access_token);
        map.put("type", type);
        try {
            // The request string is built on the caller's thread; any exception from building it
            // or starting the task is printed, and then no task runs.
            new PhoneCode().execute(HttpRequest.net(url, map, "GET"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PhoneCode extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, and only the first string passed to execute is used.
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread once the fetch returns; the reply is logged, not handed back
            // to the caller.
            Log.i("DataRequest", s);
        }
    }
}
