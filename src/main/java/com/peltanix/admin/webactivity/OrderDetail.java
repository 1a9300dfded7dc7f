/*
 * Shows one order's details from the bundled web assets, passing the order id from the "order"
 * bundle of the launching intent as the "id" query parameter. Script in the page reaches the app
 * through MallJSBridge, which the client initialises with initBridge() after every load. The page
 * is reloaded when the user comes back to the activity. Link clicks never navigate this WebView;
 * only links to the goods detail page have an effect.
 */
package com.peltanix.admin.webactivity;

import android.content.Intent;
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

import util.JavaScriptCall;

/*订单详情页面
* */
public class OrderDetail extends BaseActivity{
    private WebView web_order_detail ;
    private LinearLayout llt_order_detail_progress ;
    private ImageView img_order_detail_finish ;
    private JavaScriptCall javaScriptCall ;
    private String order_id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(OrderDetail.this, R.color.colorToolBar);
        setContentView(R.layout.content_order_detail);
        llt_order_detail_progress = (LinearLayout) findViewById(R.id.llt_order_detail_progress);
        web_order_detail = (WebView) findViewById(R.id.web_order_detail);
        img_order_detail_finish = (ImageView) findViewById(R.id.img_order_detail_finish) ;
        img_order_detail_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent() ;
        // The caller must supply an "order" bundle with an "order_id" string; a missing bundle
        // causes a NullPointerException on the next line.
        Bundle bundle = intent.getBundleExtra("order");
        order_id = bundle.getString("order_id") ;

        final WebSettings webSettings = web_order_detail.getSettings() ;
        webSettings.setJavaScriptEnabled(true);

        javaScriptCall = new JavaScriptCall(this, web_order_detail);
        web_order_detail.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDomStorageEnabled(true);//启用DOM storage（localStorage）
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_order_detail.requestFocus(); //触摸焦点起作用
        web_order_detail.setVerticalScrollBarEnabled(false);//设置垂直滚动条不显示

        web_order_detail.setWebViewClient(new MyWebClient());
        web_order_detail.loadUrl("file:///android_asset/web/order-detail.html?id=" + order_id);
    }

    //回到页面时刷新当前页面
    @Override
    protected void onRestart() {
        // Reload runs before super.onRestart, so the page fetches current order state whenever the
        // activity returns from being stopped; onRestart is not called on the first start.
        web_order_detail.reload() ;
        super.onRestart();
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

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            web_order_detail.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress layout, re-enables the touch input turned off in onPageStarted,
            // and calls the page's initBridge().
            llt_order_detail_progress.setVisibility(View.GONE);
            web_order_detail.setEnabled(true);
            web_order_detail.loadUrl(String.format("javascript: initBridge()"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_order_detail.removeAllViews();
        web_order_detail.destroy();
    }

}
