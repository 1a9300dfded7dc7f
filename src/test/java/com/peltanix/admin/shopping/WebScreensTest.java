/*
 * Reaches each web screen the way the app does, through taps on native views, links handed to a
 * screen's WebViewClient, or calls on the object a page sees as MallJSBridge. It checks the
 * address each WebView loaded and which activity, if any, each link starts. Robolectric's
 * ShadowWebView runs no pages, so a link is simulated by calling shouldOverrideUrlLoading directly
 * and back history is pushed by hand. Local pages under the asset folder either start a screen or
 * start nothing. An outside http address is checked to stay out of the WebView: some screens hand
 * it to a browser with ACTION_VIEW, others start nothing.
 */
package com.peltanix.admin.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import com.peltanix.admin.webactivity.ClassifyWeb;
import com.peltanix.admin.webactivity.Coupon;
import com.peltanix.admin.webactivity.GoodsDetail;
import com.peltanix.admin.webactivity.HomeClassifyActivity;
import com.peltanix.admin.webactivity.OrderComment;
import com.peltanix.admin.webactivity.OrderConfirm;
import com.peltanix.admin.webactivity.OrderDetail;
import com.peltanix.admin.webactivity.OrderForm;
import com.peltanix.admin.webactivity.Video;
import com.peltanix.admin.webactivity.VideoDetail;
import com.peltanix.admin.webactivity.Web;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import util.JavaScriptCall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens, reached as the app reaches them, and their link interceptors. */
public class WebScreensTest extends AppTestBase {
    /**
     * Prefix of every local page address; the pages are asset files under web/.
     */
    private static final String WEB = "file:///android_asset/web/";

    /**
     * Robolectric's shadow of the WebView with this id, which records loads, history, goBack and
     * reload calls and registered JavaScript interfaces instead of rendering.
     */
    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /** The page's address as loaded (some screens put a space before it). */
    private static String loaded(Activity activity, int id) {
        return web(activity, id).getLastLoadedUrl().trim();
    }

    /**
     * The object the screen registered under the name MallJSBridge, cast to the app's
     * JavaScriptCall so the test can make the calls a page script would.
     */
    private static JavaScriptCall bridge(Activity activity, int id) {
        return (JavaScriptCall) web(activity, id).getJavascriptInterface("MallJSBridge");
    }

    /** A link of the page tapped: the WebView hands its address to the screen's client. */
    private static void tap(Activity activity, int id, String page) {
        // The client's boolean answer is not checked here; each test checks the started activity
        // or the loaded address instead.
        web(activity, id).getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(id), WEB + page);
        waitFor(() -> true);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An outside address followed in the page: kept out of the bridged WebView; answers what the screen started. */
    private static Intent outside(Activity activity, int id) {
        // The outside address must be claimed by the client (true) and must leave the last loaded
        // address unchanged; the caller then checks whether a browser intent or nothing (null) was
        // started.
        String page = web(activity, id).getLastLoadedUrl();
        assertTrue(web(activity, id).getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(id), "http://www.shop.example/"));
        assertEquals(page, web(activity, id).getLastLoadedUrl());
        return started(activity);
    }

    /**
     * Answers the goods id from the next started activity after checking it is GoodsDetail; a tap
     * on goods-detail.html?id=2 gives "2".
     */
    private static String goodsId(Activity activity) {
        Intent intent = started(activity);
        assertEquals(GoodsDetail.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("goods").getString("goods_id");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabOpensGoodsDetailVideosAndSearch() {
        MainActivity main = startApp();
        // The home tab's pager loads index2.html with an empty query.
        assertEquals(WEB + "index2.html?", loaded(main, R.id.web_home_pager));
        tap(main, R.id.web_home_pager, "goods-detail.html?id=2");
        assertEquals("2", goodsId(main));
        // The video list link starts Video rather than loading inside the home tab.
        tap(main, R.id.web_home_pager, "videoList.html?");
        assertEquals(Video.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.llt_search);
        assertEquals(SearchActivity.class.getName(), started(main).getComponent().getClassName());
        // 其他本地页面（有无参数）不跳转，网络地址交给浏览器
        tap(main, R.id.web_home_pager, "comment.html?id=1");
        tap(main, R.id.web_home_pager, "goods.html");
        // One null check covers both taps: started activities queue up, so if either tap had
        // started one, the next would not be null.
        assertNull(started(main));
        assertEquals(Intent.ACTION_VIEW, outside(main, R.id.web_home_pager).getAction());
    }

    @Test
    public void classifyTabAndCategoryGoods() {
        MainActivity main = startApp();
        click(main, R.id.img_classify);
        waitFor(() -> true);
        // The classify tab opens at type 117.
        assertEquals(WEB + "classify.html?typeid=117", loaded(main, R.id.web_classify));
        assertEquals(Intent.ACTION_VIEW, outside(main, R.id.web_classify).getAction());
        click(main, R.id.llt_classify_search);
        assertEquals(SearchActivity.class.getName(), started(main).getComponent().getClassName());

        // Calling the bridge as the page would, with type 118 and brand 0, opens ClassifyWeb
        // titled 魅力爆款 on goods.html with both values in the query.
        bridge(main, R.id.web_classify).intentClassifyWeb("118", "0");
        ClassifyWeb goods = next(main);
        assertEquals("魅力爆款", text(goods, R.id.tv_title));
        assertEquals(WEB + "goods.html?typeid=118&brandid=0", loaded(goods, R.id.web_classify));
        // Tapping the header shows a list of 8 categories; picking position 3 retitles the screen
        // to 妈咪天下, reloads with typeid 120 and hides the list again as INVISIBLE.
        click(goods, R.id.header);
        ListView list = goods.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        assertEquals("妈咪天下", text(goods, R.id.tv_title));
        assertEquals(WEB + "goods.html?typeid=120&brandid=0", loaded(goods, R.id.web_classify));
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void goodsDetailShowsCommentsAndStepsBack() {
        MainActivity main = startApp();
        tap(main, R.id.web_home_pager, "goods-detail.html?id=2");
        GoodsDetail detail = next(main);
        assertEquals(WEB + "goods-detail.html?id=2", loaded(detail, R.id.web_goods_detail));
        assertEquals(Intent.ACTION_VIEW, outside(detail, R.id.web_goods_detail).getAction());
        // The comment link stays in the detail screen: the title becomes 商品评价 and the same WebView
        // loads comment.html.
        tap(detail, R.id.web_goods_detail, "comment.html?id=2");
        assertEquals("商品评价", text(detail, R.id.tv_goods_detail_title));
        assertEquals(WEB + "comment.html?id=2", loaded(detail, R.id.web_goods_detail));
        // WebView 的历史：详情页、评价页；手机的返回键回到详情页
        web(detail, R.id.web_goods_detail).pushEntryToHistory(WEB + "goods-detail.html?id=2");
        web(detail, R.id.web_goods_detail).pushEntryToHistory(WEB + "comment.html?id=2");
        // onKeyDown answering true means the back key was used to step the page back, so the
        // screen stays and its title returns to 商品详情.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("商品详情", text(detail, R.id.tv_goods_detail_title));
        // A second visit to the comments, then the on-screen back button: getGoBackInvocations
        // counts the key's goBack and this one, so 2.
        tap(detail, R.id.web_goods_detail, "comment.html?id=2");
        web(detail, R.id.web_goods_detail).pushEntryToHistory(WEB + "comment.html?id=2");
        click(detail, R.id.img_goods_detail_finish);
        assertEquals(2, web(detail, R.id.web_goods_detail).getGoBackInvocations());
        assertEquals("商品详情", text(detail, R.id.tv_goods_detail_title));
        assertFalse(detail.isFinishing());
        // Pressed again, the same button finishes the screen instead of stepping back.
        click(detail, R.id.img_goods_detail_finish);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void ownTabOrdersWithCommentsGoodsAndDetail() {
        MainActivity main = loginAsDemo();
        // The four entries map in order to statuses 0, 10, 80 and 100; the OrderForm from the last
        // one (status 100) is kept for the rest of the test.
        int[] entries = {R.id.llt_order_form, R.id.llt_obligation, R.id.llt_receipt_goods, R.id.llt_evaluated};
        String[] status = {"0", "10", "80", "100"};
        OrderForm orders = null;
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            orders = next(main);
            assertEquals(WEB + "orders.html?status=" + status[i], loaded(orders, R.id.web_order));
        }
        // A comment link stays in the order screen and changes its header to 订单评价.
        tap(orders, R.id.web_order, "comment.html?id=1001");
        assertEquals("订单评价", text(orders, R.id.tv_orderform_head));
        assertEquals(WEB + "comment.html?id=1001", loaded(orders, R.id.web_order));
        web(orders, R.id.web_order).pushEntryToHistory(WEB + "orders.html?status=100");
        web(orders, R.id.web_order).pushEntryToHistory(WEB + "comment.html?id=1001");
        // The back button steps the page back once and restores the header 我的订单.
        click(orders, R.id.img_dingdan_finish);
        assertEquals("我的订单", text(orders, R.id.tv_orderform_head));
        assertEquals(1, web(orders, R.id.web_order).getGoBackInvocations());
        tap(orders, R.id.web_order, "goods-detail.html?id=1");
        assertEquals("1", goodsId(orders));
        // Another orders page and an outside address both start nothing on this screen, unlike the
        // home tab, which hands outside addresses to a browser.
        tap(orders, R.id.web_order, "orders.html?status=10");
        assertNull(started(orders));
        assertNull(outside(orders, R.id.web_order));
        // The back button now finishes the screen.
        click(orders, R.id.img_dingdan_finish);
        assertTrue(orders.isFinishing());
    }

    @Test
    public void orderConfirmOpensGoodsAndClosesForItsOrderDetail() throws Exception {
        MainActivity main = loginAsDemo();
        click(main, R.id.img_shopcart);
        waitFor(() -> true);
        // With the demo user's cart tab shown, the pay button opens OrderConfirm on
        // order-confirm.html.
        click(main, R.id.btn_go_pay);
        OrderConfirm confirm = next(main);
        assertEquals(WEB + "order-confirm.html?", loaded(confirm, R.id.web_pay));
        assertEquals(Intent.ACTION_VIEW, outside(confirm, R.id.web_pay).getAction());
        // Pressing the address entry in the page starts AddAddressActivity; submitting the order
        // finishes the confirm screen and starts OrderDetail.
        press(confirm, R.id.web_pay, "收货地址");
        assertEquals(AddAddressActivity.class.getName(), started(confirm).getComponent().getClassName());
        press(confirm, R.id.web_pay, "提交订单");
        assertTrue(confirm.isFinishing());
        // OrderDetail is built from the intent the confirm screen started so its extras reach it;
        // its page carries order 1001.
        ActivityController<OrderDetail> detail = Robolectric.buildActivity(OrderDetail.class, started(confirm)).setup();
        assertEquals(WEB + "order-detail.html?id=1001", loaded(detail.get(), R.id.web_order_detail));
        tap(detail.get(), R.id.web_order_detail, "goods-detail.html?id=1");
        assertEquals("1", goodsId(detail.get()));
        tap(detail.get(), R.id.web_order_detail, "orders.html?status=0");
        assertNull(started(detail.get()));
        assertNull(outside(detail.get(), R.id.web_order_detail));
        // A full pause-to-resume cycle brings the detail screen back to the front and reloads its
        // WebView exactly once.
        detail.pause().stop().restart().start().resume();
        assertEquals(1, web(detail.get(), R.id.web_order_detail).getReloadInvocations());

        // 确认页用返回键离开后，订单页打开详情时不关闭自己
        click(main, R.id.btn_go_pay);
        // This confirm screen is built from the intent the pay button started, then left by its
        // finish button and destroyed.
        ActivityController<OrderConfirm> left = Robolectric.buildActivity(OrderConfirm.class, started(main)).setup();
        tap(left.get(), R.id.web_pay, "goods-detail.html?id=1");
        assertEquals("1", goodsId(left.get()));
        click(left.get(), R.id.img_pay_web_finish);
        left.pause().stop().destroy();
        click(main, R.id.img_own);
        waitFor(() -> true);
        click(main, R.id.llt_order_form);
        OrderForm orders = next(main);
        bridge(orders, R.id.web_order).intentOrderDetail("1001");
        // OrderForm stays open while OrderDetail starts.
        assertFalse(orders.isFinishing());
        assertEquals(OrderDetail.class.getName(), started(orders).getComponent().getClassName());
    }

    @Test
    public void orderCommentCouponAndWebPages() throws Exception {
        MainActivity main = loginAsDemo();
        click(main, R.id.llt_evaluated);
        OrderForm orders = next(main);
        // openComment on the bridge starts OrderComment for order 1001; webfinish on that screen's
        // bridge closes it.
        bridge(orders, R.id.web_order).openComment("1001");
        OrderComment comment = next(orders);
        assertEquals(WEB + "comment.html?id=1001", loaded(comment, R.id.web_order_comment));
        assertEquals(Intent.ACTION_VIEW, outside(comment, R.id.web_order_comment).getAction());
        bridge(comment, R.id.web_order_comment).webfinish();
        assertTrue(comment.isFinishing());

        // The coupon entry on the main screen opens Coupon on coupon.html with an empty query.
        click(main, R.id.rlt_coupon);
        Coupon coupon = next(main);
        assertEquals(WEB + "coupon.html?", loaded(coupon, R.id.web_coupon));

        // Two buttons in the home page: 帮助 opens HomeClassifyActivity on information.html, and
        // 商城网站 opens the plain Web screen on the outside address itself.
        press(main, R.id.web_home_pager, "帮助");
        HomeClassifyActivity page = next(main);
        assertEquals(WEB + "information.html?", loaded(page, R.id.web_home_classify));
        assertEquals(Intent.ACTION_VIEW, outside(page, R.id.web_home_classify).getAction());
        press(main, R.id.web_home_pager, "商城网站");
        Web site = next(main);
        assertEquals("http://www.shop.example/", loaded(site, R.id.web));
    }

    @Test
    public void videoListOpensVideoDetailWhichShares() {
        MainActivity main = startApp();
        tap(main, R.id.web_home_pager, "videoList.html?");
        Video videos = next(main);
        assertEquals(WEB + "videoList.html?", loaded(videos, R.id.web_video_list));
        // The video list keeps outside addresses in and starts nothing.
        assertNull(outside(videos, R.id.web_video_list));
        // videoDetail.html without a query still opens a screen that loads it as is; with id=1 the
        // started screen is a VideoDetail.
        tap(videos, R.id.web_video_list, "videoDetail.html");
        assertEquals(WEB + "videoDetail.html", loaded(next(videos), R.id.web_video_detail));
        tap(videos, R.id.web_video_list, "videoDetail.html?id=1");
        VideoDetail video = next(videos);
        assertEquals(WEB + "videoDetail.html?id=1", loaded(video, R.id.web_video_detail));
        assertEquals(Intent.ACTION_VIEW, outside(video, R.id.web_video_detail).getAction());

        // Share offers three targets; item 1 is 微信.
        click(video, R.id.tv_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[]{"QQ", "微信", "朋友圈"},
                Arrays.stream(shadowOf(board).getItems()).map(String::valueOf).toArray());
        // 没有应用能接收分享
        shadowOf(board).clickOnItem(1);
        // With no activity resolving a text/plain send, nothing starts and the toast reports
        // failure.
        assertNull(started(video));
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());

        // Registering one app that resolves ACTION_SEND of text/plain lets the same choice
        // succeed.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Share";
        shadowOf(video.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        shadowOf(board).clickOnItem(1);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The started intent is a chooser titled with the picked target, wrapping a send whose
        // text ends with the server's share page for video id 1.
        Intent chooser = started(video);
        assertEquals("微信", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.shop.example/web/shareVideoDetail.html?id=1"));
    }
}
