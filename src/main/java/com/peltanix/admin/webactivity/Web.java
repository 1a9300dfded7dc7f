/*
 * Opens the address given under "web_url" in the "web" bundle extra in a WebView with JavaScript
 * on. MyWebClient loads every followed link in the same view and disables the view while a page
 * loads. The back key steps back through page history before leaving the screen.
 */
package com.peltanix.admin.webactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

public class Web extends BaseActivity {
    private WebView web;
    private LinearLayout llt_web_progress;
    private ImageView img_web_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.content_web);
        web = (WebView) findViewById(R.id.web);
        img_web_finish = (ImageView) findViewById(R.id.img_web_finish);
        llt_web_progress = (LinearLayout) findViewById(R.id.llt_web_progress);
        Bundle bundle = getIntent().getBundleExtra("web");
        String web_url = bundle.getString("web_url");
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        web.setWebViewClient(new MyWebClient());
        web.loadUrl(web_url);
        img_web_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history. Otherwise the key goes to
        // BaseActivity's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web.removeAllViews();
        web.destroy();
    }

    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links of any scheme are loaded in this same WebView. Returning true stops the
            // WebView from also handling the request itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The view stays disabled until onPageFinished enables it again.
            web.setEnabled(false);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing makes the progress layout visible again when a page starts, so it only
            // covers the first load.
            llt_web_progress.setVisibility(View.GONE);
            web.setEnabled(true);
        }
    }
}
