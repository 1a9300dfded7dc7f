/*
 * Shows a video page in a WebView and lets the user share it. onCreate reads the address from the
 * "video" bundle extra, turns on JavaScript, attaches a JavaScriptCall as MallJSBridge and
 * installs myWebViewClient. That client keeps asset pages in the view, hands other links to
 * outside apps, shows a progress overlay during loads and calls initBridge() in the page when a
 * load ends. The share text view opens a share board, and the platform the user picks gets a
 * second ShareAction whose link carries the video URL's query string. Results are reported through
 * umShareListener, and onActivityResult passes every activity result on to UMShareAPI.
 */
package com.peltanix.admin.webactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import com.peltanix.admin.shopping.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import util.JavaScriptCall;

public class VideoDetail extends AppCompatActivity {
    private WebView web_video_detail;
    private String video_url = "";
    private ImageView img_video_detail_finish;
    private LinearLayout llt_video_detail_progress;
    private JavaScriptCall javaScriptCall;
    private TextView tv_share;
    UMusic music;
    UMVideo video;
    UMImage image;
    /**
     * Not read by the share code: the onclick callback below has a parameter with the same name
     * that hides this field, so each share goes to the platform picked on the board.
     */
    private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getIntance().getToolBar().setTranslucentStatus(this, R.color.colorToolBar);
        setContentView(R.layout.activity_video_detail);
        // Built once here and reused as the media of every share started from this screen.
        image = new UMImage(getApplicationContext(), "http://www.shop.example/videologo/144.png");
        tv_share = (TextView) findViewById(R.id.tv_share);
        android.util.Log.e("=====", "生命周期      onCreate");
        //获取传递的数据
        video_url = getIntent().getBundleExtra("video").getString("video_url");
        //获取控件
        web_video_detail = (WebView) findViewById(R.id.web_video_detail);
        img_video_detail_finish = (ImageView) findViewById(R.id.img_video_detail_finish);
        llt_video_detail_progress = (LinearLayout) findViewById(R.id.llt_video_detail_progress);
        //设置WebView
        WebSettings settings = web_video_detail.getSettings();
        //是否JavaScript
        settings.setJavaScriptEnabled(true);
        //JavaScript交互
        javaScriptCall = new JavaScriptCall(VideoDetail.this, web_video_detail);
        // Registered before loadUrl so the JavaScript object is already present when the first
        // page loads.
        web_video_detail.addJavascriptInterface(javaScriptCall, "MallJSBridge");//将这个对象映射到JS中;
        //是否可访问本地文件
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        //是否允许JavaScript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_video_detail.requestFocus();
        //设置滚动
        web_video_detail.setVerticalScrollBarEnabled(false);
        //设置WebView回调方法
        web_video_detail.setWebViewClient(new myWebViewClient());
        web_video_detail.setWebChromeClient(new WebChromeClient());
        //加载视频页
        web_video_detail.loadUrl(video_url);
        //设置点击事件
        img_video_detail_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取参数
        int index = video_url.indexOf("?");
        final String substring = video_url.substring(index < 0 ? video_url.length() : index, video_url.length());
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing has two steps. This ShareAction only shows a board limited to QQ, WEIXIN
                // and WEIXIN_CIRCLE, and its click callback builds a fresh ShareAction for the
                // chosen platform.
                new ShareAction(VideoDetail.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Each share sends the fixed text and title, the logo image and a fixed
                        // share page address with the video's query suffix appended. The outcome
                        // goes to umShareListener.
                        new ShareAction(VideoDetail.this).withText("示例商城").withMedia(image)
                                .withTargetUrl("http://www.shop.example/web/shareVideoDetail.html" + substring).withTitle("示例商城")
                                .setPlatform(share_media).setCallback(umShareListener).share();
                    }
                }).open();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library launches the platform apps itself, so it only learns how they ended if
        // these results are passed on to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_video_detail.removeAllViews();
        web_video_detail.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen instead of stepping back through the WebView's history. The
        // method returns false for every key, back included.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return false;
    }


    public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load bundled asset pages itself.
            if (url.startsWith("file:///android_asset/")) {
                return false;
            }
            // Any other URL goes to whatever app handles ACTION_VIEW. If none does, the exception
            // is only printed. In both cases returning true stops the WebView from loading the
            // URL.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blocks input and shows the overlay for the length of the load. onPageFinished undoes
            // both.
            web_video_detail.setEnabled(false);
            llt_video_detail_progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_video_detail.setEnabled(true);
            llt_video_detail_progress.setVisibility(View.INVISIBLE);
            // Runs after every finished load, so each page, including pages reached later, must
            // define initBridge().
            web_video_detail.loadUrl(String.format("javascript: initBridge()"));
        }
    }

    /**
     * Shows one toast for each outcome. A success also logs the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetail.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            Log.d("plat", "platform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoDetail.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetail.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
