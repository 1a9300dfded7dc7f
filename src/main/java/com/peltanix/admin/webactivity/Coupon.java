/*
 * A coupon screen that shows a bundled coupon page in a WebView with JavaScript enabled and a
 * JavaScriptCall exposed as "MallJSBridge". Asset links load in place and all other links go to
 * the system. After each finished load the page's initBridge function is called, and the first
 * finished load hides the progress layout. A back button closes the screen.
 */
package com.peltanix.admin.webactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import util.JavaScriptCall;

/**
 * 优惠券页面
 * */
public class Coupon extends BaseActivity{
    private WebView web_coupon;
    private ImageView img_coupon;
    private LinearLayout llt_coupon_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用于设置状态栏颜色的自定义工具类
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this,R.color.colorToolBar);
        setContentView(R.layout.activity_coupon);

        llt_coupon_progress = (LinearLayout) findViewById(R.id.llt_coupon_progress);
        web_coupon = (WebView) findViewById(R.id.web_coupon);
        img_coupon = (ImageView) findViewById(R.id.coupon_finish);

        // 返回
        img_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // web设置
        WebSettings webSettings = web_coupon.getSettings();
        // JavaScript must be on for the page to reach MallJSBridge and for the initBridge call in
        // onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Registered before loadUrl so the bridge already exists when the coupon page's scripts
        // run.
        web_coupon.addJavascriptInterface(new JavaScriptCall(this,web_coupon),"MallJSBridge");
        web_coupon.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        web_coupon.setWebViewClient(new MyWebClient());
        // Loads coupon.html from the assets/web folder bundled in the APK.
        web_coupon.loadUrl("file:///android_asset/web/"+"coupon.html?");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy to release the WebView when the screen closes.
        web_coupon.removeAllViews();
        web_coupon.destroy();
    }

    private class MyWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Asset pages open in this WebView and other URLs go to whatever app handles a VIEW
            // intent; if none exists, the error is only logged.
            if (url != null && url.startsWith("file:///android_asset/")) {
                view.loadUrl(url);
            } else if (url != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returns true for every URL, null included, so WebView never loads a URL on its own.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Input stays disabled while a page loads, so taps cannot reach a half-built page.
            web_coupon.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            llt_coupon_progress.setVisibility(View.GONE);
            web_coupon.setEnabled(true);
            // Runs after every page finishes, so each asset page reached by a link also gets its
            // bridge set up.
            web_coupon.loadUrl(String.format("javascript: initBridge()"));
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }
}
