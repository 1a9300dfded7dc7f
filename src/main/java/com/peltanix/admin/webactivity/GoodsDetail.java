/*
 * Shows one product's page from the bundled web assets in a WebView, passing the product id from
 * the launching intent as the "id" query parameter. The page reaches the app through the
 * MallJSBridge object, and initBridge() runs after every finished load. Asset links stay in this
 * WebView and switch the title to the review caption. The back arrow, the back key and onStart set
 * it back to the detail caption.
 */
package com.peltanix.admin.webactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

import util.JavaScriptCall;

/*商品详情*/
public class GoodsDetail extends BaseActivity{
    private LinearLayout llt_detail_progress;
    private String goods_id = "";
    private WebView web_goods_detail;
    /**
     * Public static flag that onCreate sets to true once a goods detail page has been created.
     */
    public static boolean IsGoodsDetail = false ;//标识商品详情是否存在，存在为true
    private TextView tv_goods_detail_title ;//显示标题，商品详情or商品评价
    private ImageView img_goods_detail_finish ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getIntance().getToolBar().setTranslucentStatus(GoodsDetail.this, R.color.colorToolBar) ;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_goods_detail);
        IsGoodsDetail = true ;
        web_goods_detail = (WebView) findViewById(R.id.web_goods_detail);
        llt_detail_progress = (LinearLayout) findViewById(R.id.llt_detail_progress);
        img_goods_detail_finish = (ImageView) findViewById(R.id.img_goods_detail_finish) ;
        tv_goods_detail_title = (TextView) findViewById(R.id.tv_goods_detail_title) ;

        img_goods_detail_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow steps back through WebView history first, e.g. from the review page to
                // the detail page, and closes the activity only when there is no history left.
                if (web_goods_detail.canGoBack()){
                    web_goods_detail.goBack();
                    tv_goods_detail_title.setText("商品详情");
                }else {
                    finish();
                }
            }
        });

        Intent intent = getIntent() ;
        // The caller must supply a "goods" bundle holding "goods_id"; without the bundle the
        // getString call here throws a NullPointerException.
        Bundle bundle = intent.getBundleExtra("goods") ;
        goods_id = bundle.getString("goods_id") ;
        final WebSettings settings = web_goods_detail.getSettings();
        settings.setJavaScriptEnabled(true);
        final JavaScriptCall javaScriptCall = new JavaScriptCall(this, web_goods_detail);
        web_goods_detail.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_goods_detail.setVerticalScrollBarEnabled(false);
        web_goods_detail.setWebViewClient(new MyWebClient());
        web_goods_detail.loadUrl(" file:///android_asset/web/goods-detail.html?id=" + goods_id) ;

    }

    //回到页面时清空历史并重新加载商品详情
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so the first launch repeats the load begun
        // there. On later returns the back/forward list is cleared and the detail page is reloaded
        // under the detail title.
        web_goods_detail.clearHistory() ;
        tv_goods_detail_title.setText("商品详情");
        web_goods_detail.loadUrl(" file:///android_asset/web/goods-detail.html?id=" + goods_id) ;
    }

    //手机上的后退键(back)进行监听的回调
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag ;
        // Without WebView history the key falls through to default handling, which normally
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_goods_detail.canGoBack()){
            web_goods_detail.goBack();
            tv_goods_detail_title.setText("商品详情");
            flag  = true ;
        }else
            flag= super.onKeyDown(keyCode, event) ;
        return flag ;
    }

    private class MyWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True is always returned, so the WebView never loads a link by itself. Asset URLs are
            // loaded here and labelled as the review page, other URLs go to an external app, and a
            // link no app can open is only logged.
            if (url.startsWith("file:///android_asset/")) {
                tv_goods_detail_title.setText("商品评价");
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
            // The view stays disabled from page start until onPageFinished re-enables it, hides
            // the progress layout and calls the page's initBridge().
            web_goods_detail.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_goods_detail.setEnabled(true);
            llt_detail_progress.setVisibility(View.GONE);
            web_goods_detail.loadUrl(String.format("javascript: initBridge()"));
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_goods_detail.removeAllViews();
        web_goods_detail.destroy();
    }


}
