/*
 * Shows the video list from the bundled web assets in a WebView sized with wide-viewport and
 * overview mode. Taps on a video go to MallJSBridge instead of navigating the WebView. The list
 * reloads each time a video detail link is intercepted, and initBridge() runs after every finished
 * load. Unlike the other web pages here, this activity extends AppCompatActivity directly.
 */
package com.peltanix.admin.webactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import application.MyApplication;

import com.peltanix.admin.shopping.R;

import util.JavaScriptCall;

public class Video extends AppCompatActivity {
    private WebView web_video_list;
    private JavaScriptCall javaScriptCall = null;
    private ImageView img_video_list_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.activity_video);
        web_video_list = (WebView) findViewById(R.id.web_video_list);
        img_video_list_finish = (ImageView) findViewById(R.id.img_video_list_finish);
        img_video_list_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final WebSettings webSettings = web_video_list.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDomStorageEnabled(true);//启用DOM storage（localStorage）
        // With wide viewport and overview mode together, the page's viewport width is honoured and
        // the content first appears zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);//适应分辨率
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        javaScriptCall = new JavaScriptCall(this, web_video_list);
        web_video_list.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        web_video_list.requestFocus(); //触摸焦点起作用
        web_video_list.setVerticalScrollBarEnabled(false);//设置垂直滚动条不显示
        web_video_list.setWebViewClient(new MyWebClient());
        web_video_list.setWebChromeClient(new WebChromeClient());
         //载入页面
        web_video_list.loadUrl("file:///android_asset/web/videoList.html?");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews and destroy run after super.onDestroy, releasing the WebView with the
        // activity.
        web_video_list.removeAllViews();
        web_video_list.destroy();
    }

    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link returns true, so the list page itself never navigates. Only a
            // videoDetail.html link does anything: e.g. videoDetail.html?id=7 reloads the list and
            // passes the whole URL, query included, to intentVideoDetail.
            int queryIndex = url.indexOf("?");
            String path = url.substring(0, queryIndex < 0 ? url.length() : queryIndex);
            if (path.equals("file:///android_asset/web/videoDetail.html")){//跳转到视频详情页面
               web_video_list.reload();
               javaScriptCall.intentVideoDetail(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Touch input is off from page start until onPageFinished enables it again and runs
            // initBridge().
            web_video_list.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_video_list.setEnabled(true);
            web_video_list.loadUrl(String.format("javascript: initBridge()"));
        }

    }

}
