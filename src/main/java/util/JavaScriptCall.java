/*
 * Exposes methods that H5 pages inside a WebView call through @JavascriptInterface, linking them
 * to native state and screens. The getters read serialized objects saved with FileUtil under the
 * keys code and userInfo. The navigation methods pack the page's arguments into a Bundle under a
 * per-screen extra name and start the matching activity from the held Activity, several with a
 * left-push animation. Anything that touches context or webView needs the two-argument
 * constructor, because the no-argument one leaves both null.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import application.MyApplication;

import com.peltanix.admin.shopping.AddAddressActivity;
import com.peltanix.admin.shopping.LoginActivity;
import com.peltanix.admin.shopping.Logistics;
import com.peltanix.admin.shopping.R;
import com.peltanix.admin.webactivity.ClassifyWeb;
import com.peltanix.admin.webactivity.GoodsDetail;
import com.peltanix.admin.webactivity.HomeClassifyActivity;
import com.peltanix.admin.webactivity.OrderComment;
import com.peltanix.admin.webactivity.OrderConfirm;
import com.peltanix.admin.webactivity.OrderDetail;
import com.peltanix.admin.webactivity.Video;
import com.peltanix.admin.webactivity.VideoDetail;
import com.peltanix.admin.webactivity.Web;

import normeza.Code;
import normeza.UserInfo;

import payutil.ZfbPay;

public class JavaScriptCall {

    Activity context;
    WebView webView;

    public JavaScriptCall() {
        super();
    }

    public JavaScriptCall(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 给h5授权码
     */
    @JavascriptInterface
    public String getApplyCode() {
        // Returns the stored code as it is now; when it is empty a background refresh starts, so
        // the new value only reaches a later call.
        Code code = (Code) FileUtil.readObject(context, "code");
        String applyCode = code.getApply_code();
        if (applyCode == null || applyCode.isEmpty()) {
            new ApplyCode(context).getApplyCode();
        }
        return applyCode;
    }

    /**
     * 给h5 userCode
     */
    @JavascriptInterface
    public String getToken() {
        Code code = (Code) FileUtil.readObject(context, "code");
        String userCode = code.getUser_code();
        Log.e("======getToken   ", "00      ");
        // A missing user code is reported to the page as an empty string rather than null.
        if (userCode == null || userCode.isEmpty()) {
            userCode = "";
        }
        return userCode;
    }

    /**
     * 给h5 用户信息
     */
    @JavascriptInterface
    public UserInfo getUser() {
        UserInfo userInfo = (UserInfo) FileUtil.readObject(context, "userInfo");
        // No saved user, or one whose mobile is the empty string, is reported to the page as null.
        if (userInfo == null || userInfo.getMobile().equals("")) {
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * 绑定注册/登录页
     */
    @JavascriptInterface
    public void signin() {
        Intent login = new Intent(context, LoginActivity.class);
        context.startActivity(login);
        // The transition is set right after startActivity, which is when overridePendingTransition
        // takes effect.
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * 绑定商品列表页
     */
    @JavascriptInterface
    public void intentClassifyWeb(String type_id, String brand_id) {
        Intent classify = new Intent(context, ClassifyWeb.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_id", type_id);
        bundle.putString("brand_id", brand_id);
        // Both ids travel in one Bundle under the extra name intent, exactly as passed from the
        // page, null included.
        classify.putExtra("intent", bundle);
        context.startActivity(classify);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * 绑定商品详情
     */
    @JavascriptInterface
    public void intentGoodsDetail(String goods_id) {
        Intent goodsdetail = new Intent(context, GoodsDetail.class);
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goods_id);
        goodsdetail.putExtra("goods", bundle);
        context.startActivity(goodsdetail);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 点击订单跳转订单详情
     */
    @JavascriptInterface
    public void intentOrderDetail(String order_id) {
        Intent orderdetail = new Intent(context, OrderDetail.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        orderdetail.putExtra("order", bundle);
        // When the order-confirm flag is set, it is cleared and the current activity is finished
        // before the detail screen opens, so the current screen leaves the back stack.
        if (OrderConfirm.IsOrderConfirm) {
            OrderConfirm.IsOrderConfirm = false;
            context.finish();
        }
        context.startActivity(orderdetail);
    }

    /**
     * 跳转评论页
     */
    @JavascriptInterface
    public void openComment(String order_id) {
        Intent orderComment = new Intent(context, OrderComment.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        orderComment.putExtra("order_comment", bundle);
        context.startActivity(orderComment);
    }

    /**
     * 打开webview
     */
    @JavascriptInterface
    public void openCyleWebview(String web_url) {
        Bundle bundle = new Bundle();
        // Math.min keeps substring in range for inputs shorter than four characters. Anything
        // starting with http, https included, opens in Web under web_url; a path such as
        // goods/list yields good and goes to HomeClassifyActivity under url.
        String cuturl = web_url.substring(0, Math.min(4, web_url.length()));
        if (cuturl.equals("http")) {
            Intent web = new Intent(context, Web.class);
            bundle.putString("web_url", web_url);
            web.putExtra("web", bundle);
            context.startActivity(web);
        } else {
            Intent homeClassifyActivity = new Intent(context, HomeClassifyActivity.class);
            bundle.putString("url", web_url);
            homeClassifyActivity.putExtra("HomeClassifyActivity", bundle);
            context.startActivity(homeClassifyActivity);
        }
    }

    /**
     * 地址管理
     */
    @JavascriptInterface
    public void intentaddress() {
        Intent address = new Intent(context, AddAddressActivity.class);
        context.startActivity(address);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 打开视频列表
     */
    @JavascriptInterface
    public void intentVideoList() {
        Log.e("=======", "视频列表页");
        Intent video = new Intent(context, Video.class);
        context.startActivity(video);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 打开视频详情
     */
    @JavascriptInterface
    public void intentVideoDetail(String video_url) {
        Intent video = new Intent(context, VideoDetail.class);
        Bundle bundle = new Bundle();
        Log.e("=======", "视频详情      " + video_url);
        bundle.putString("video_url", video_url);
        video.putExtra("video", bundle);
        context.startActivity(video);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void webfinish() {
        context.finish();
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    public void payMoney(String AlipayId, String AlipayKey, String AlipayEmail, String goods_name, String goods_description, final String money, final String order_id) {

        // The order id goes into a shared static field before payment starts, so it outlives this
        // call.
        MyApplication.order_id = order_id;
        ZfbPay zfbPay = new ZfbPay(context);
        zfbPay.pay(AlipayId, AlipayKey, AlipayEmail, goods_name, goods_description, money, order_id);
    }

    /**
     * 显示loading
     */
    @JavascriptInterface
    public void showWaiting(String msg) {

    }

    /**
     * 隐藏loading
     */
    @JavascriptInterface
    public void hideWaiting() {

    }

    /**
     * 物流查询
     */
    @JavascriptInterface
    public void orderQuery(String order_id, String logistics_company) {
        Intent logistics = new Intent(context, Logistics.class);
        Bundle bundle = new Bundle();
        // Null arguments from the page become empty strings before they are put in the Bundle.
        if (logistics_company == null) {
            logistics_company = "";
        }
        if (order_id == null) {
            order_id = "";
        }
        bundle.putString("order_id", order_id);
        bundle.putString("logistics_company", logistics_company);
        logistics.putExtra("order", bundle);
        context.startActivity(logistics);
    }


    /**
     * Reads webView, so it needs the two-argument constructor.
     */
    public void init() {
        // 4.4及以上自动加载图片，以下版本关闭
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
    }


}
