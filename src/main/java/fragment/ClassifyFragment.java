/*
 * Shows a category page from the app's bundled assets in a WebView, with a search bar that opens
 * SearchActivity. onActivityCreated finds the views, attaches an initialised JavaScriptCall as
 * MallJSBridge, sets DOM storage and database support, and loads the asset page with a fixed
 * typeid. MyWebClient keeps asset links in the view and sends any other link to an outside app.
 * After each load it hides the progress layout and calls initBridge() in the page. The WebView is
 * destroyed with the fragment.
 */
package fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.peltanix.admin.shopping.R;
import com.peltanix.admin.shopping.SearchActivity;

import util.JavaScriptCall;

//首页类型
public class ClassifyFragment extends Fragment {
    WebView web_classify;
    LinearLayout llt_progress, llt_classify_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied here. The
        // returned view is attached by the fragment machinery.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null at this point because onCreateView has already returned the
        // layout.
        web_classify = (WebView) getView().findViewById(R.id.web_classify);
        llt_progress = (LinearLayout) getView().findViewById(R.id.llt_progress);
        llt_classify_search = (LinearLayout) getView().findViewById(R.id.llt_classify_search);
        WebSettings settings = web_classify.getSettings();
        settings.setJavaScriptEnabled(true);
        JavaScriptCall javaScriptCall = new JavaScriptCall(getActivity(), web_classify);
        javaScriptCall.init();
        web_classify.addJavascriptInterface(javaScriptCall, "MallJSBridge");//将这个对象映射到JS中;
        web_classify.setVerticalScrollBarEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_classify.requestFocus();
        web_classify.setWebViewClient(new MyWebClient());
        // The client and the bridge are set before this call, so the first page already has both.
        web_classify.loadUrl("file:///android_asset/web/classify.html?typeid=" + 117);
        llt_classify_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳往搜索页
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        web_classify.removeAllViews();
        web_classify.destroy();
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load asset pages itself. Every other URL is offered
            // to outside apps, and returning true blocks it from the WebView even when no app can
            // open it.
            if (url.startsWith("file:///android_asset/")) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //关闭等待
            llt_progress.setVisibility(View.GONE);
            WebSettings settings = web_classify.getSettings();
            // Turns automatic image loading on once a page has finished. The setting stays on for
            // later loads.
            settings.setLoadsImagesAutomatically(true);
            //注册Android本地交互方法
            web_classify.loadUrl(String.format("javascript: initBridge()"));
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }
    }
}
