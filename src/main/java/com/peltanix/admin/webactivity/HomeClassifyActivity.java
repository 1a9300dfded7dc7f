/*
 * Opens a page from the bundled web assets in a WebView; the page's file name and any query come
 * from the "url" string in the "HomeClassifyActivity" bundle of the launching intent. The
 * MallJSBridge object is exposed to the page, and initBridge() is invoked after every finished
 * load. Asset links stay inside the WebView, other links go to an external app, and the close
 * arrow simply finishes the activity.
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

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

import util.JavaScriptCall;

/*从首页分类进入的页面*/
public class HomeClassifyActivity extends BaseActivity {
    private WebView web_home_classify ;
    private ImageView img_home_classify_finish ;
    private JavaScriptCall javaScriptCall ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.content_home_classify) ;
        Intent intent = getIntent() ;
        Bundle bundle = intent.getBundleExtra("HomeClassifyActivity") ;
        String url = bundle.getString("url") ;
        web_home_classify = (WebView) findViewById(R.id.web_home_classify) ;
        img_home_classify_finish = (ImageView) findViewById(R.id.img_home_classify_finish) ;
        javaScriptCall = new JavaScriptCall(this, web_home_classify) ;
        web_home_classify.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        WebSettings webSettings = web_home_classify.getSettings() ;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDomStorageEnabled(true);//启用DOM storage（localStorage）
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_home_classify.requestFocus(); //触摸焦点起作用
        web_home_classify.setVerticalScrollBarEnabled(false);//设置垂直滚动条不显示
        web_home_classify.setWebViewClient(new MyWebClient());
        web_home_classify.loadUrl("file:///android_asset/web/" + url);

        img_home_classify_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private class MyWebClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is handled here and true is returned, so the WebView never navigates by
            // itself. An ActivityNotFoundException from a link no app can open is only printed.
            if (url.startsWith("file:///android_asset/")) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Touch input is off from page start until onPageFinished turns it back on and calls
            // initBridge().
            web_home_classify.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_home_classify.setEnabled(true);
            web_home_classify.loadUrl(String.format("javascript: initBridge()"));
        }

    }
}
