/*
 * Shows the order confirmation page from the bundled web assets with caching turned off, reloading
 * it every time the activity becomes visible. The public static IsOrderConfirm flag is true
 * between onCreate and onDestroy. The page talks to the app through the MallJSBridge object, and
 * initBridge() is called after each load. A link to the goods detail page is handed to the
 * bridge's intentGoodsDetail with the id parsed from its query.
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

/*
* 订单确认页面
* */
public class OrderConfirm extends BaseActivity {
    private WebView web_pay;
    private LinearLayout llt_pay_progress ;
    private ImageView img_pay_web_finish ;
    /**
     * True from onCreate until onDestroy; it is public so it can be read outside this class.
     */
    public static boolean IsOrderConfirm = false;//标识订单确认页面是否存在
    private JavaScriptCall javaScriptCall ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar) ;
        super.onCreate(savedInstanceState);
        IsOrderConfirm = true ;
        setContentView(R.layout.content_order_confirm);
        web_pay = (WebView) findViewById(R.id.web_pay);
        img_pay_web_finish= (ImageView) findViewById(R.id.img_pay_web_finish) ;
        llt_pay_progress = (LinearLayout) findViewById(R.id.llt_pay_progress) ;
        javaScriptCall = new JavaScriptCall(this, web_pay) ;//用来和H5进行交互
        web_pay.addJavascriptInterface(javaScriptCall , "MallJSBridge");
        final WebSettings settings = web_pay.getSettings() ;
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setDomStorageEnabled(true);//启用DOM storage（localStorage）
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_pay.requestFocus(); //触摸焦点起作用
        web_pay.setVerticalScrollBarEnabled(false);//设置垂直滚动条不显示
        web_pay.setWebViewClient(new MyWebClient());
        web_pay.loadUrl("file:///android_asset/web/order-confirm.html?");

        img_pay_web_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so the first launch issues this load a second
        // time. On later returns it fetches the confirmation page afresh, since caching is off.
        web_pay.loadUrl("file:///android_asset/web/order-confirm.html?");
    }

    private class MyWebClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int queryIndex = url.indexOf("?");
            String path = url.substring(0, queryIndex < 0 ? url.length() : queryIndex);
            String goods_id = "" ;
            if (path.equals("file:///android_asset/web/goods-detail.html")){
                //跳过"?id="取商品id
                goods_id = url.substring(queryIndex+4, url.length()) ;
                javaScriptCall.intentGoodsDetail(goods_id);
            }
            // A goods-detail link also matches this prefix, so it is both passed to
            // intentGoodsDetail above and loaded into this WebView. Non-asset links go to an
            // external app, and failures are only printed.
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
            web_pay.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            llt_pay_progress.setVisibility(View.GONE);
            web_pay.setEnabled(true);
            web_pay.loadUrl(String.format("javascript: initBridge()"));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag before the WebView is torn down.
        IsOrderConfirm = false;
        web_pay.removeAllViews();
        web_pay.destroy();
    }
}
