/*
 * Opens the logistics screen the way the orders web page does, by calling orderQuery on the
 * MallJSBridge interface of the orders WebView. The tests check the rows for a known order and the
 * empty text for an unknown one.
 */
package com.peltanix.admin.shopping;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.peltanix.admin.webactivity.OrderForm;

import org.junit.Test;

import util.JavaScriptCall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Logistics, opened by the orders page's orderQuery. */
public class LogisticsTest extends ShopTestBase {

    private static Logistics query(String orderId) {
        OrderForm orders = ownEntry(R.id.llt_order_form);
        // The test calls the Java side of the bridge directly, with the order id and the carrier
        // name, instead of running the page's script.
        WebView web = orders.findViewById(R.id.web_order);
        ((JavaScriptCall) shadowOf(web).getJavascriptInterface("MallJSBridge")).orderQuery(orderId, "顺丰");
        return next(orders);
    }

    @Test
    public void listsTheOrdersRows() {
        Logistics logistics = query("1001");
        ListView list = logistics.findViewById(R.id.lv_logistics);
        // Order 1001 gives three rows; the checks read the first row's text and the last row's
        // time.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("快件已在深圳南山网点签收", text(list.getChildAt(0), R.id.lv_logistics_context));
        assertEquals("2024-05-02 21:40", text(list.getChildAt(2), R.id.lv_logistics_time));
    }

    @Test
    public void unknownOrderShowsTheEmptyText() {
        Logistics logistics = query("9999");
        waitFor(() -> logistics.findViewById(R.id.tv_logistics_null).getVisibility() == View.VISIBLE);
    }
}
