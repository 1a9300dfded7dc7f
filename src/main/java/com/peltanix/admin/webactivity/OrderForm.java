/*
 * Shows the user's order list from the bundled web assets, filtered by the status taken from
 * OwnFragment.index, and opens an order's review page inside the same WebView. The header text
 * doubles as navigation state: it reads "订单评价" while the review page is shown, and the close arrow
 * checks it to decide between going back and finishing. The MallJSBridge object is set up with
 * init() before it is registered, and the page's initBridge() runs after each load.
 */
package com.peltanix.admin.webactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

import fragment.OwnFragment;

import util.JavaScriptCall;

public class OrderForm extends BaseActivity{
private WebView web_order ;
    private TextView tv_orderform_head ;
    private JavaScriptCall javaScriptCall ;
    private ImageView img_dingdan_finish ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(OrderForm.this, R.color.colorToolBar);
        setContentView(R.layout.activity_order_form);
        img_dingdan_finish = (ImageView) findViewById(R.id.img_dingdan_finish) ;

        tv_orderform_head = (TextView) findViewById(R.id.tv_orderform_head);
        web_order = (WebView)findViewById(R.id.web_order) ;
        javaScriptCall = new JavaScriptCall(OrderForm.this, web_order);
        javaScriptCall.init();
        web_order.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        web_order.getSettings().setJavaScriptEnabled(true);
        web_order.setVerticalScrollBarEnabled(false) ;

        final MyWebClient webClient = new MyWebClient() ;
        web_order.setWebViewClient(webClient);
        // OwnFragment.index is read once here; e.g. an index of 2 loads orders.html?status=2.
        web_order.loadUrl("file:///android_asset/web/orders.html?status=" + OwnFragment.index);

        img_dingdan_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The header text, not WebView history, decides what the arrow does. While the
              // header shows the review caption the arrow goes back to the list and resets the
              // header; otherwise the activity closes.
              if (tv_orderform_head.getText().toString().equals("订单评价")){
                  //从评价页返回订单页
                  web_order.goBack();
                  tv_orderform_head.setText("我的订单");
              }else
                  finish();
            }
        });
    }

    //回到页面时刷新当前页面
    @Override
    protected void onRestart() {

        // Reload before super.onRestart refreshes whichever page is shown when the activity
        // returns from being stopped.
        web_order.reload() ;
        super.onRestart();
    }

    //手机上的后退键(back)进行监听的回调
        @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag ;
        // The back key steps back in WebView history when there is any and resets the header to
        // the order-list caption; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_order.canGoBack()){
            web_order.goBack();
            flag  = true ;
            tv_orderform_head.setText("我的订单");


        }else
            flag= super.onKeyDown(keyCode, event) ;
        return flag ;
    }

    private class MyWebClient extends WebViewClient {
        /**
         * Holds the path of the most recent intercepted link between calls; only
         * shouldOverrideUrlLoading uses it.
         */
        private String path ;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int queryIndex = url.indexOf("?");
            path = url.substring(0, queryIndex < 0 ? url.length() : queryIndex);
            String goods_id = "" ;
            // A comment.html link is loaded in this WebView and switches the header. A
            // goods-detail link such as goods-detail.html?id=42 passes "42", after skipping
            // "?id=", to intentGoodsDetail. Every other link is dropped, since true is returned.
            if (path.equals("file:///android_asset/web/comment.html")){
                tv_orderform_head.setText("订单评价");
                view.loadUrl(url);
            }else if (path.equals("file:///android_asset/web/goods-detail.html")){
                //跳过"?id="取商品id
                goods_id = url.substring(queryIndex+4, url.length()) ;
                javaScriptCall.intentGoodsDetail(goods_id);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            web_order.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            web_order.setEnabled(true);
            web_order.getSettings().setLoadsImagesAutomatically(true);
            web_order.loadUrl(String.format("javascript: initBridge()"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_order.removeAllViews();
        web_order.destroy();
    }


}
