/*
 * Pays from the order detail page after a demo login. The cart's pay button leads to order
 * confirm, submitting opens the order detail, and pressing the Alipay button calls payMoney
 * through the page bridge. The order id must be recorded in MyApplication and the page's key must
 * parse as PKCS#8. The pay answer is reported as a failure and the order stays unpaid. A key that
 * does not parse also ends in the failure toast.
 */
package com.peltanix.admin.shopping;

import android.util.Base64;
import android.webkit.WebView;

import application.MyApplication;

import com.peltanix.admin.webactivity.OrderConfirm;
import com.peltanix.admin.webactivity.OrderDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import util.JavaScriptCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 支付宝支付 on the order-detail page, through payMoney, ZfbPay and the Alipay SDK's PayTask. */
public class PayTest extends AppTestBase {

    @Test
    public void orderDetailPaySignsAndReportsTheUnpaidAnswer() throws Exception {
        MainActivity main = loginAsDemo();
        click(main, R.id.img_shopcart);
        waitFor(() -> true);
        click(main, R.id.btn_go_pay);
        OrderConfirm confirm = next(main);
        press(confirm, R.id.web_pay, "提交订单");
        OrderDetail detail = next(confirm);

        // press returns the arguments the page passed: index 1 is the private key and index 6 the
        // order id.
        List<String> pay = press(detail, R.id.web_order_detail, "支付宝支付");
        assertEquals("1001", pay.get(6));
        assertEquals("1001", MyApplication.order_id);
        // the page's key is the PKCS#8 that ZfbPay reads: SunRsaSign takes no PKCS#1
        KeyFactory.getInstance("RSA", "SunRsaSign").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pay.get(1), Base64.DEFAULT)));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.orders.get(0).paid);

        // 签名失败：不调起支付，直接提示
        ShadowToast.reset();
        JavaScriptCall bridge = (JavaScriptCall) shadowOf((WebView) detail.findViewById(R.id.web_order_detail))
                .getJavascriptInterface("MallJSBridge");
        // Same arguments the page passed except the key, which is text that does not parse as a
        // key.
        bridge.payMoney(pay.get(0), "不是私钥", pay.get(2), pay.get(3), pay.get(4), pay.get(5), pay.get(6));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
