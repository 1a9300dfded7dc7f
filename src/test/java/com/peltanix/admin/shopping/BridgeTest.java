/*
 * Calls the JavaScriptCall object that the home tab's WebView registers as MallJSBridge, directly,
 * as the pages would. It checks the codes and user the bridge hands out before and after login,
 * and which screens its navigation calls start, with which extras.
 */
package com.peltanix.admin.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.peltanix.admin.webactivity.HomeClassifyActivity;

import normeza.Code;

import org.junit.Test;

import util.FileUtil;
import util.JavaScriptCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MallJSBridge calls the pages make, on the bridge of the home tab. */
public class BridgeTest extends AppTestBase {

    /**
     * Looks the bridge up from the given activity each time, because loginAsDemo starts a new
     * MainActivity with its own bridge.
     */
    private static JavaScriptCall bridge(MainActivity main) {
        return (JavaScriptCall) shadowOf((WebView) main.findViewById(R.id.web_home_pager)).getJavascriptInterface("MallJSBridge");
    }

    /**
     * Asserts that the next started activity is the given screen and returns its intent, so the
     * extras can be read.
     */
    private static Intent started(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void codesAndUserWithAndWithoutLogin() {
        MainActivity main = startApp();
        JavaScriptCall bridge = bridge(main);
        assertTrue(server.applyCodes.contains(bridge.getApplyCode()));
        // Before login the token is empty and there is no user.
        assertEquals("", bridge.getToken());
        assertNull(bridge.getUser());
        // signin only starts LoginActivity; it does not log in.
        bridge.signin();
        started(main, LoginActivity.class);

        bridge = bridge(loginAsDemo());
        assertEquals(code().getApply_code(), bridge.getApplyCode());
        // The token is the user code the server issued, which maps back to the demo mobile.
        assertEquals("13800138000", server.userCodes.get(bridge.getToken()));
        assertEquals("13800138000", bridge.getUser().getMobile());
        assertEquals("小食客", bridge.getUser().getNick_name());

        // 启动时没拿到授权码，存的是初始的空串：页面要码时重新去取
        Code empty = code();
        empty.setApply_code("");
        FileUtil.saveObject(main, empty, "code");
        // The empty stored code is answered as it is, and a new one is fetched; the wait ends once
        // a server-issued code is saved in the code file.
        assertEquals("", bridge.getApplyCode());
        waitFor(() -> server.applyCodes.contains(code().getApply_code()));
    }

    @Test
    public void orderQueryPassesEmptyForNullAddressOpensTheFormAndShortPagesOpenInTheApp() {
        MainActivity main = startApp();
        // Null arguments reach Logistics as empty strings in the order bundle.
        bridge(main).orderQuery(null, null);
        Bundle order = started(main, Logistics.class).getBundleExtra("order");
        assertEquals("", order.getString("order_id"));
        assertEquals("", order.getString("logistics_company"));
        bridge(main).orderQuery("1001", "sf");
        order = started(main, Logistics.class).getBundleExtra("order");
        assertEquals("1001", order.getString("order_id"));
        assertEquals("sf", order.getString("logistics_company"));
        bridge(main).intentaddress();
        started(main, AddAddressActivity.class);
        // openCyleWebview passes the URL unchanged to HomeClassifyActivity inside its bundle.
        bridge(main).openCyleWebview("a?");
        assertEquals("a?", started(main, HomeClassifyActivity.class).getBundleExtra("HomeClassifyActivity").getString("url"));
    }
}
