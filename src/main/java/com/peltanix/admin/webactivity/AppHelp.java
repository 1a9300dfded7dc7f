/*
 * A help screen that shows a bundled HTML page in a WebView, with a back button and a progress
 * layout that hides when a page finishes loading. JavaScript is left at WebView's default setting,
 * and no bridge object is registered.
 */
package com.peltanix.admin.webactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

/**
 * 设置里的app帮助界面
 */
public class AppHelp extends BaseActivity{
    private ImageView img_appHelp_finish;
    private WebView web_appHelp;
    private LinearLayout llt_appHelp_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用于设置状态栏颜色的自定义工具类
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this,R.color.colorToolBar);
        setContentView(R.layout.activity_app_help);

        llt_appHelp_progress = (LinearLayout) findViewById(R.id.llt_appHelp_progress);
        web_appHelp = (WebView) findViewById(R.id.web_appHelp);
        img_appHelp_finish = (ImageView) findViewById(R.id.img_appHelp_finish);

        // 返回
        img_appHelp_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        WebSettings webSettings = web_appHelp.getSettings();
        // File access lets the page load companion files from the app assets, and DOM storage
        // gives it local storage.
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_appHelp.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        web_appHelp.setWebViewClient(new MyWebClient());
        // Loads from the assets/web folder bundled in the APK.
        web_appHelp.loadUrl("file:///android_asset/web/information.html?");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView's resources are released when the
        // screen closes.
        web_appHelp.removeAllViews();
        web_appHelp.destroy();
    }

    class MyWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Input is disabled while a page loads and enabled again in onPageFinished.
            web_appHelp.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Runs on every finished page, so the progress layout is already gone when the user
            // follows later links.
            llt_appHelp_progress.setVisibility(View.GONE);
            web_appHelp.setEnabled(true);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }


}
