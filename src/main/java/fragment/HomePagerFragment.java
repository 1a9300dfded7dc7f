/*
 * Shows the home page from bundled assets in a WebView and turns its links into native screens.
 * onActivityCreated attaches a JavaScriptCall as MallJSBridge and adds a WebChromeClient that ties
 * the progress layout and the view's enabled state to load progress. MyWebClient handles every
 * followed link. A goods-detail asset link hands its id to intentGoodsDetail, the video-list asset
 * page calls intentVideoList, other file pages are dropped, and non-file links go to an outside
 * app. After each finished page, initBridge() runs in the page.
 */
package fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.peltanix.admin.shopping.R;
import com.peltanix.admin.shopping.SearchActivity;

import util.JavaScriptCall;

//首页
public class HomePagerFragment extends Fragment {
    WebView web_home_pager;
    LinearLayout llt_home_progress, llt_search;
    JavaScriptCall javaScriptCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_pager, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is looked up through the hosting activity's view tree, while the two layouts
        // come from the fragment's own view.
        web_home_pager = (WebView) getActivity().findViewById(R.id.web_home_pager);
        llt_home_progress = (LinearLayout) getView().findViewById(R.id.llt_home_progress);
        llt_search = (LinearLayout) getView().findViewById(R.id.llt_search);
        web_home_pager.getSettings().setJavaScriptEnabled(true);
        //注册Js交互
        javaScriptCall = new JavaScriptCall(getActivity(), web_home_pager);
        web_home_pager.addJavascriptInterface(javaScriptCall, "MallJSBridge");//将这个对象映射到JS中;
        web_home_pager.setVerticalScrollBarEnabled(false);
        web_home_pager.setWebViewClient(new MyWebClient());
        web_home_pager.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a progress of 100 counts as done. Any lower value shows the layout and
                // disables the view, so every new load shows it again.
                if (newProgress == 100) {
                    llt_home_progress.setVisibility(View.GONE);
                    web_home_pager.setEnabled(true);
                } else {
                    llt_home_progress.setVisibility(View.VISIBLE);
                    web_home_pager.setEnabled(false);
                }
            }
        });
        web_home_pager.loadUrl("file:///android_asset/web/index2.html?");
        llt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳往搜索页
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        web_home_pager.removeAllViews();
        web_home_pager.destroy();
    }


    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The scheme test compares the text before the first ":" with "file". An asset URL
            // gives "file", while an http link gives "http" and takes the else branch.
            String[] parts = url.split(":");
            if (parts.length > 0 && parts[0].equals("file")) {
                int queryIndex = url.indexOf("?");
                String page = url.substring(0, queryIndex < 0 ? url.length() : queryIndex);
                if (page.equals("file:///android_asset/web/goods-detail.html")) {
                    int length = url.length();
                    //跳过 "?id=" 取商品ID
                    int start = queryIndex + 4;
                    String goodsId = url.substring(start, length);
                    javaScriptCall.intentGoodsDetail(goodsId);
                } else if (page.equals("file:///android_asset/web/videoList.html")) {
                    javaScriptCall.intentVideoList();
                }
            } else {
                // A link with any scheme other than file is offered to outside apps. If no app
                // handles it, the exception is only printed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returns true for every URL, so the WebView never follows a link by itself, and file
            // pages other than the two listed do nothing.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Adds no interception; all requests get the default handling.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also disabled by the progress callback. It is enabled again only when progress
            // reaches 100.
            web_home_pager.setEnabled(false);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //注册Android本地交互方法
            web_home_pager.loadUrl(String.format("javascript: initBridge()"));
        }
    }
}
