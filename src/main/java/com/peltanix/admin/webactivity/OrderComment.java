/*
 * Shows the review form for one order from the bundled web assets, passing the order id from the
 * "order_comment" bundle as the "id" query parameter. The page can call back into the app through
 * the MallJSBridge object, and initBridge() is run after each finished load. A progress layout is
 * hidden once a page finishes. Links are split between in-app asset pages and external apps.
 */
package com.peltanix.admin.webactivity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

import util.JavaScriptCall;

/*
*点击订单评论后进入的评价页面
* */
public class OrderComment extends BaseActivity{
    private WebView web_order_comment;
    private LinearLayout llt_order_comment_progress ;
    private ImageView img_order_comment_finish ;
    private String order_id ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(OrderComment.this, R.color.colorToolBar);
        setContentView(R.layout.content_order_comment);
        img_order_comment_finish = (ImageView) findViewById(R.id.img_order_comment_finish) ;
        web_order_comment = (WebView) findViewById(R.id.web_order_comment);
        llt_order_comment_progress = (LinearLayout) findViewById(R.id.llt_order_comment_progress);
        img_order_comment_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent() ;
        // The launching intent must carry this bundle; if it is absent, the getString call below
        // throws a NullPointerException.
        Bundle bundle = intent.getBundleExtra("order_comment");
        order_id = bundle.getString("order_id") ;
        final WebSettings settings = web_order_comment.getSettings() ;
        settings.setJavaScriptEnabled(true);
        final JavaScriptCall javaScriptCall = new JavaScriptCall(this, web_order_comment) ;
        web_order_comment.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_order_comment.setVerticalScrollBarEnabled(false);
        web_order_comment.setWebViewClient(new MyWebClient());
        web_order_comment.loadUrl(" file:///android_asset/web/comment.html?id=" + order_id);
    }

    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Asset URLs are loaded here by hand and anything else is sent to an external viewer.
            // Returning true stops the WebView from also loading the link, and a link no app can
            // handle is only logged.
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
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            web_order_comment.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress layout and re-enables the view disabled in onPageStarted, then
            // runs the page's initBridge() so its script can reach MallJSBridge.
            llt_order_comment_progress.setVisibility(View.GONE);
            web_order_comment.setEnabled(true);
            web_order_comment.loadUrl(String.format("javascript: initBridge()"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and the WebView destroyed after super.onDestroy, so it is
        // released together with the activity.
        web_order_comment.removeAllViews();
        web_order_comment.destroy();
    }

}
