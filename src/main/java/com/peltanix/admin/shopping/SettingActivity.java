/*
 * A settings screen that opens the profile, feedback, help and about screens, clears the app
 * cache, checks for a new app version and signs the user out. initView reads the saved Code and
 * UserInfo objects from local storage, and the rest of the screen relies on them to decide what
 * the user may do. On creation a background version request runs; if the server's version number
 * differs from the app's, its URL goes through the handler, which shows the tip badge and stores
 * the download URL. Tapping the version row then uses that badge to choose between offering a
 * download and saying the app is current. Signing out sends the user token and, on success, clears
 * the stored token and user info.
 */
package com.peltanix.admin.shopping;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.webactivity.AppHelp;

import normeza.Code;
import normeza.UserInfo;

import http.HttpRequest;
import http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApplyCode;
import util.DataClean;
import util.FileUtil;

import view.MsgView;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_setting_finish;
    private RelativeLayout rlt_my_data,rlt_clear_cache,rlt_inspect_version,rlt_app_about,rlt_app_help,rlt_feed_back;
    private TextView tv_app_cache;
    private Button bt_drop_out;
    private MsgView rtv_msg_tip;
    /**
     * Query parameters shared by signOut and version; each of them clears it first so one
     * request's keys never ride along with the other's.
     */
    private Map<String,Object> map;
    /**
     * Token holder read from storage: an empty or null user code is treated as logged out, while
     * the apply code authorises the version request.
     */
    private Code code;
    private UserInfo userInfo;
    /**
     * Stays empty until the handler receives a version message, and the badge is made visible at
     * the same time.
     */
    private String downLoadUrl = "";
    private ApplyCode applyCode;// 获取apply_code
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created up front so the sign-out response handler can refresh the apply code when the
        // server returns code 1 or 2.
        applyCode = new ApplyCode(getBaseContext());

        MyApplication.getIntance().getToolBar().setTranslucentStatus(this,R.color.colorToolBar);
        setContentView(R.layout.content_setting);
        // Must run before the lines below, which use the views and the code and userInfo fields
        // that initView fills in.
        initView();

        // 获取应用缓存大小
        tv_app_cache.setText(DataClean.getTotalCacheSize(this));
        // 返回键
        img_setting_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The sign-out button only becomes visible when stored user info exists; otherwise it
        // keeps whatever visibility the layout gives it.
        if (userInfo != null){ // 用户登录时，显示退出登录
            bt_drop_out.setVisibility(View.VISIBLE);
        }

        // 退出登录
        bt_drop_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });

        // Runs asynchronously, so the new-version badge can appear some time after the screen is
        // shown.
        version(); // 获取app版本信息
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.rlt_my_data:
                // The profile screen needs stored user info, a non-empty mobile number and a
                // non-empty user code; failing any one of them sends the user to login instead.
                if (userInfo != null && !"".equals(userInfo.getMobile()) && code.getUser_code() != null && !code.getUser_code().isEmpty()){
                    intent = new Intent(SettingActivity.this,OwnDataActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }else {
                    intent = new Intent(SettingActivity.this,LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
                break;
            case R.id.rlt_feed_back: // 意见反馈
                // Feedback checks only the user code, not the stored user info.
                if (code.getUser_code() != null && !code.getUser_code().isEmpty()){
                    intent = new Intent(SettingActivity.this,FeedBackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }else {
                    Toast.makeText(getBaseContext(),"用户未登录",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlt_app_help:  // app帮助
                intent = new Intent(SettingActivity.this, AppHelp.class);
                startActivity(intent);
                break;
            case R.id.rlt_app_about: // 关于app
                intent = new Intent(SettingActivity.this,AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.rlt_clear_cache: // 清除缓存
                try {
                    // The size is read again after clearing so the label shows what is left; if
                    // clearing throws, the old label stays.
                    DataClean.clearAllCache(this);
                    tv_app_cache.setText(DataClean.getTotalCacheSize(this));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.rlt_inspect_version: // 检查app版本
                versionDownLoad(); //有新版本提示下载
                break;
            default:
                break;
        }
    }

    // 有新版本时弹窗询问是否下载
    private void versionDownLoad(){
        // The badge's visibility is the only signal that a different version was reported, so
        // tapping before the version response arrives reports the app as current.
        if (rtv_msg_tip.isShown() && downLoadUrl != null){

            Log.e("======下载  ",downLoadUrl);
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
                    .setTitle("提示")
                    .setMessage("是否下载新版本？");

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The system DownloadManager does the transfer, so it carries on after this
                    // dialog or activity is gone.
                    DownloadManager downloadManager = (DownloadManager) getBaseContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(downLoadUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    //设置下载文件的保存位置
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,getPackageName()+"/踏踏海.apk");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    //将下载任务加入下载队列，否则不会进行下载
                    downloadManager.enqueue(request);
                }
            });
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else {
            Toast.makeText(getBaseContext(),"已是最新版本",Toast.LENGTH_SHORT).show();
        }
    }

    // 退出登录
    private void signOut(){
        // The user code from storage is sent as access_token; if building the URL throws, the
        // exception is logged and no request is made.
        map.clear();
        String access_token = code.getUser_code();
        map.put("access_token",access_token);
        try {
            String urlPath = HttpRequest.net(HttpUtil.SIGN_OUT, map, "GET");
            new SignOut().execute(urlPath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // 获取app版本信息
    private void version(){
        map.clear();
        // The version check uses the apply code rather than the user code, so it works for
        // logged-out users too, and plat_num is fixed at 1.
        String access_token = code.getApply_code();
        map.put("access_token",access_token);
        map.put("plat_num",1);
        String urlVersion = null;
        try {
            urlVersion = HttpRequest.net(HttpUtil.VERSION,map,"GET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new VerSion().execute(urlVersion);
    }

    private void initView() {
        img_setting_finish = (ImageView) findViewById(R.id.img_setting_finish);
        tv_app_cache = (TextView) findViewById(R.id.tv_app_cache);
        rlt_my_data = (RelativeLayout) findViewById(R.id.rlt_my_data);
        rlt_clear_cache = (RelativeLayout) findViewById(R.id.rlt_clear_cache);
        rlt_inspect_version = (RelativeLayout) findViewById(R.id.rlt_inspect_version);
        rlt_app_about = (RelativeLayout) findViewById(R.id.rlt_app_about);
        rlt_app_help = (RelativeLayout) findViewById(R.id.rlt_app_help);
        rlt_feed_back = (RelativeLayout) findViewById(R.id.rlt_feed_back);
        bt_drop_out = (Button)findViewById(R.id.bt_drop_out);
        rtv_msg_tip = (MsgView) findViewById(R.id.rtv_msg_tip);

        rlt_feed_back.setOnClickListener(this);
        rlt_my_data.setOnClickListener(this);
        rlt_clear_cache.setOnClickListener(this);
        rlt_app_about.setOnClickListener(this);
        rlt_inspect_version.setOnClickListener(this);
        rlt_app_help.setOnClickListener(this);

        // Button width comes from the application-wide WIDTH value.
        bt_drop_out.setWidth(MyApplication.WIDTH);

        map = new HashMap<>();
        // Stored under the keys "code" and "userInfo"; the sign-out success path writes back to
        // these same keys.
        code = (Code) FileUtil.readObject(getBaseContext(),"code"); // 读取本地code
        userInfo = (UserInfo)FileUtil.readObject(getBaseContext(),"userInfo"); // 读取本地 userInfo
    }

    /**
     * Fetches the version JSON off the main thread and parses it in onPostExecute; a parse failure
     * is only logged, leaving the badge hidden.
     */
    private class VerSion extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            return HttpRequest.doget(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                Boolean flag = jsonObject.getBoolean("success");
                if (flag){
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The value under "plat_form" is compared with MyApplication.version by plain
                    // inequality, so any difference raises the badge: a server value of 1.2
                    // against an app value of 1.1 does, and so does 1.0 against 1.1.
                    double versionCode = data.getDouble("plat_form");
                    if (versionCode != MyApplication.version){

                        // The URL travels as obj with what set to 1, the only value the handler
                        // acts on.
                        Message msg = new Message();
                        msg.obj = data.getString("url");
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the main thread and may touch views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==1){
                rtv_msg_tip.setVisibility(View.VISIBLE);
                downLoadUrl = (String)msg.obj;
            }
        }
    };

    /**
     * Sends the sign-out request in the background and acts on the server's numeric result code.
     */
    private class SignOut extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            String urlPath = params[0];
            return HttpRequest.doget(urlPath);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int code;
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The local code shadows the field. The result codes are 1000 for success, 1 to
                // refresh the apply code and 2 for an expired login; any other code, or bad JSON,
                // changes nothing on screen.
                code = jsonObject.getInt("code");
                if (code == 1000){
                    Toast.makeText(getBaseContext(),"退出成功",Toast.LENGTH_SHORT).show();
                    // The Code object is read from storage again rather than taken from the field,
                    // its user code is emptied, userInfo is overwritten with null, and then Code
                    // is saved back.
                    Code code1 = (Code)FileUtil.readObject(getBaseContext(),"code");
                    code1.setUser_code("");// 清空用户的user_code
                    FileUtil.saveObject(getBaseContext(),null,"userInfo"); // 清空本地用户信息
                    FileUtil.saveObject(getBaseContext(),code1,"code");
                    // Finishing this activity after opening the main screen keeps Back from
                    // returning to settings as a logged-in screen.
                    Intent intent = new Intent(SettingActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else if (code == 1){ // 调用ApplyCode，刷新apply_code
                    // Code 1 only refreshes the apply code, with no message, so the user has to
                    // tap sign-out again.
                    applyCode.getApplyCode();
                }else if (code == 2){// 用户登录已过期，调用ApplyCode后跳转登录
                    // Code 2 refreshes the apply code and opens login, but leaves this screen open
                    // underneath.
                    applyCode.getApplyCode();
                    Toast.makeText(getBaseContext(),"退出失败,用户登录已过期",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
