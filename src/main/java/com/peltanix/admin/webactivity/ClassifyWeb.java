/*
 * Shows the goods of one category in a WebView and lets the user switch category from a drop-down
 * list. The bundled goods page is loaded with the type and brand ids from the launching intent. A
 * JavaScriptCall is exposed to the page as "MallJSBridge", and after every finished load the
 * page's initBridge function is called. Tapping the header toggles between the web page and a
 * ListView of eight fixed categories, and isSpread tracks which one is shown. Picking a category
 * updates the title, closes the list and reloads the page with the new type id and brand 0.
 */
package com.peltanix.admin.webactivity;

import adapter.MyAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import com.peltanix.admin.BaseActivity;
import com.peltanix.admin.shopping.R;

import normeza.ClassifyCode;

import java.util.ArrayList;
import java.util.List;

import util.JavaScriptCall;

// 分类页面的商品列表
public class ClassifyWeb extends BaseActivity {
    private ListView listView;
    private TextView tv_title;
    private LinearLayout header;
    private ImageView ivDown,img_classify_web_finish;
    private MyAdapter myAdapter;
    private WebView web_classify;
    private List<ClassifyCode> list;
    private JavaScriptCall javaScriptCall;
    /**
     * Filled from the intent bundle; an item click later replaces type_id, and the reload URL then
     * uses brand 0.
     */
    private String type_id = "",brand_id="";
    /**
     * True while the category list is showing over the web page; the header click and the item
     * click both keep it in step with the visibility and the arrow icon.
     */
    private boolean isSpread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏（透明）
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this,R.color.colorToolBar);
        setContentView(R.layout.content_classify_web);
        img_classify_web_finish = (ImageView) findViewById(R.id.img_classify_web_finish);
        web_classify =  (WebView)findViewById(R.id.web_classify);

        WebSettings webSettings = web_classify.getSettings();
        // 注册JavaScriptCall供网页调用
        javaScriptCall = new JavaScriptCall(this,web_classify);
        javaScriptCall.init();
        web_classify.addJavascriptInterface(javaScriptCall, "MallJSBridge");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The caller must supply a Bundle under the key "intent" that holds type_id and brand_id.
        Bundle bundle = getIntent().getBundleExtra("intent");
        type_id = bundle.getString("type_id");
        brand_id = bundle.getString("brand_id");
        web_classify.requestFocus();

        web_classify.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        web_classify.setWebViewClient(new MyWebClient());
        // The ids go into the query unencoded: type 118 and brand 5 give
        // goods.html?typeid=118&brandid=5, and a missing id appears as the text null.
        web_classify.loadUrl("file:///android_asset/web/goods.html?typeid="+type_id+"&brandid="+brand_id);

        //初始化
        listView = (ListView)findViewById(R.id.listview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        header = (LinearLayout)findViewById(R.id.header);
        ivDown = (ImageView)findViewById(R.id.img_title);
        list = new ArrayList<>();

        // Parallel arrays: the title at index i belongs to the id at the same index.
        String[] cn = {"午后茶点","魅力爆款","恋爱小食","妈咪天下","缤纷礼盒","海货归来","全家分享","猛兽专区"};
        String[] id = {"117","118","119","120","121","122","123","124"};
        // The title is set only when type_id matches one of the eight ids; otherwise the layout's
        // own text remains.
        for (int i =0;i<id.length;i++) {
            if (id[i].equals(type_id)){
                tv_title.setText(cn[i]);
            }
        }
        // The list is built in array order, so a ListView position is also an index into cn and
        // id.
        for (int i =0;i<cn.length;i++){
            ClassifyCode classificationCode = new ClassifyCode();
            classificationCode.setType(cn[i]);
            classificationCode.setType_id(id[i]);
            list.add(classificationCode);
        }
        initData();
        initEvent();
        listViewOnClick();
        // 返回
        img_classify_web_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    //初始化listview数组
    private void initData() {

        // The down arrow marks the list as closed, which matches isSpread starting false.
        ivDown.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
        myAdapter = new MyAdapter(getBaseContext(),list);
        listView.setAdapter(myAdapter);
    }

    // 下拉列表
    private void initEvent() {

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening tells the adapter to show list.size() rows, which is 8 here, and hides
                // the page; closing sets the row count to 0 and shows the page again.
                if(!isSpread){
                    isSpread=true;
                    listView.setVisibility(View.VISIBLE);
                    web_classify.setVisibility(View.INVISIBLE);
                    myAdapter.addItemNum(list.size());
                    ivDown.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
                    myAdapter.notifyDataSetChanged();

                }else{
                    isSpread=false;
                    listView.setVisibility(View.INVISIBLE);
                    web_classify.setVisibility(View.VISIBLE);
                    myAdapter.addItemNum(0);
                    ivDown.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

    }
    // listView点击事件
    private void listViewOnClick() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes list directly, because list keeps the same order as the
                // arrays.
                tv_title.setText(list.get(position).getType());
                type_id = list.get(position).getType_id();
                listView.setVisibility(View.INVISIBLE);
                web_classify.setVisibility(View.VISIBLE);
                isSpread=false;
                myAdapter.addItemNum(0);
                ivDown.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
                myAdapter.notifyDataSetChanged();

                // The brand from the intent is dropped here: a category picked from the list
                // always loads with brandid=0.
                web_classify.loadUrl("file:///android_asset/web/goods.html?typeid="+type_id+"&brandid=0");
            }
        });
    }
    // webClient
    private class MyWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Asset URLs stay in this WebView, and any other URL is handed to the system as a VIEW
            // intent; if no app can open it, the error is only logged.
            if (url != null && url.startsWith("file:///android_asset/")) {
                view.loadUrl(url);
            } else if (url != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true for every URL, null included, means WebView never navigates on its
            // own.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            web_classify.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_classify.setEnabled(true);
            // Images load automatically once the page has finished.
            web_classify.getSettings().setLoadsImagesAutomatically(true);
            //调用JS脚本初始化桥接
            web_classify.loadUrl(String.format("javascript: initBridge()"));
        }

        /**
         * 报告Web资源加载错误到应用程序。这些错误通常表明无法连接到服务器
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only defers to the default handling; nothing is shown to the user on error.
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy to release the WebView when the screen closes.
        web_classify.removeAllViews();
        web_classify.destroy();
    }


}
