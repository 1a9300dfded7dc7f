package com.peltanix.admin.shopping;

import android.util.Base64;
import android.webkit.WebView;

import application.MyApplication;

import com.peltanix.admin.webactivity.OrderConfirm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;

import util.JavaScriptCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: payMoney from the order-confirm page, through ZfbPay and the Alipay SDK's PayTask. */
public class PayTest extends AppTestBase {

    @Test
    public void payMoneySignsAndReportsTheUnpaidAnswer() throws Exception {
        MainActivity main = loginAsDemo();
        click(main, R.id.img_shopcart);
        waitFor(() -> true);
        click(main, R.id.btn_go_pay);
        OrderConfirm confirm = next(main);
        JavaScriptCall bridge = (JavaScriptCall) shadowOf((WebView) confirm.findViewById(R.id.web_pay))
                .getJavascriptInterface("MallJSBridge");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);

        // 签名失败：不调起支付，直接提示
        bridge.payMoney("2088000000000000", "不是私钥", "shop@example.com", "五香牛肉干", "500g", "0.01", "1001");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", MyApplication.order_id);

        ShadowToast.reset();
        bridge.payMoney("2088000000000000", key, "shop@example.com", "五香牛肉干", "500g", "0.01", "1001");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.orders.get(0).paid);
    }
}
