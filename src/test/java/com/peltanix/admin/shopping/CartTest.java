/*
 * Tests the cart tab for the demo user. It covers logging in from the empty cart picture, the
 * three rows with their total price and item count, changing quantities with the plus and minus
 * buttons, the seckill row held to what the server allows, deleting rows by long press, and the
 * empty cart shown after the server's cart is cleared. Totals are read as the money text and the
 * count text joined by a space.
 */
package com.peltanix.admin.shopping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltanix.admin.webactivity.OrderConfirm;

import org.junit.Test;

import stubserver.Seed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab. */
public class CartTest extends ShopTestBase {

    /**
     * Returns the server's stored cart row with this id, or null once it has been deleted.
     */
    private static Seed.CartRow stored(int cartId) {
        for (Seed.CartRow row : server.users.get("13800138000").cart) {
            if (row.cart_id == cartId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Joins the two total views, for example 129.4 and 共6件商品 give "129.4 共6件商品".
     */
    private static String total(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_total_money)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv__total_goods_number)).getText();
    }

    /** Opens the cart tab and waits for its three rows. */
    private static ListView cart(MainActivity main) {
        click(main, R.id.img_shopcart);
        // The cart's views are looked up only after the tab is shown, so wait until the list
        // exists before reading it.
        waitFor(() -> main.findViewById(R.id.lv_cart_show) != null);
        ListView list = main.findViewById(R.id.lv_cart_show);
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void loginFromTheCartListsItChangesAQuantityAndDeletesARow() {
        MainActivity main = startApp();
        click(main, R.id.img_shopcart);
        // With no login the cart shows the empty picture, and tapping it opens LoginActivity.
        waitFor(() -> main.findViewById(R.id.img_cart_null).getVisibility() == View.VISIBLE);
        click(main, R.id.img_cart_null);
        LoginActivity login = next(main);
        type(login, R.id.edt_username, "13800138000");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        // Back on MainActivity the cart loads for the new login and fills its three rows.
        returnTo(main);
        ListView list = main.findViewById(R.id.lv_cart_show);
        waitFor(() -> list.getChildCount() == 3);
        // 39.9 × 2 + 19.9 × 1 + 9.9 × 3
        assertEquals("129.4 共6件商品", total(main));
        assertEquals("五香牛肉干", text(list.getChildAt(0), R.id.tv_goods_title));
        list.getChildAt(0).findViewById(R.id.img_goods_number_add).performClick();
        // Plus on the first row shows 3 at once and adds one 39.9 to the total: 129.4 + 39.9 =
        // 169.3, for 7 items.
        assertEquals("3", text(list.getChildAt(0), R.id.tv_goods_number));
        assertEquals("169.3 共7件商品", total(main));
        // The new quantity reaches the server asynchronously.
        waitFor(() -> stored(1).qty == 3);
        longPress(list, 2, true);
        toast("已删除");
        // Deleting the 9.9 × 3 row removes it on the server and in the list: 169.3 − 29.7 = 139.6,
        // for 7 − 3 = 4 items.
        assertEquals(null, stored(3));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("139.6 共4件商品", total(main));
        click(main, R.id.btn_go_pay);
        assertEquals(OrderConfirm.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seckillRowGrowsOnlyWithinItsLimitAndOneDoesNotGoBelowOne() {
        // The price is changed before the cart loads, so the total has to be rounded.
        server.goods.get(0).sale_price = 3.999;
        // 没有规格的商品
        stored(2).sku_name = null;
        MainActivity main = loginAsDemo();
        ListView list = cart(main);
        // A null sku_name leaves the row's spec container without children.
        assertEquals(0, ((ViewGroup) list.getChildAt(1).findViewById(R.id.llt_sku_name)).getChildCount());
        // 3.999 × 2 + 19.9 + 29.7 = 57.598, shown with two decimals at most
        assertEquals("57.6 共6件商品", total(main));
        View seckill = list.getChildAt(1);
        // Minus at quantity 1 keeps it at 1.
        seckill.findViewById(R.id.img_goods_number_reduce).performClick();
        assertEquals("1", text(seckill, R.id.tv_goods_number));
        seckill.findViewById(R.id.img_goods_number_add).performClick();
        // grows only once GOODS_CART_CHECK allows it
        assertEquals("1", text(seckill, R.id.tv_goods_number));
        // The row shows 2 only after the server has stored quantity 2.
        waitFor(() -> stored(2).qty == 2);
        assertEquals("2", text(seckill, R.id.tv_goods_number));
        seckill.findViewById(R.id.img_goods_number_add).performClick();
        // A second plus goes past the seckill limit, so the server refuses and both the screen and
        // the server stay at 2.
        toast("允许数量已达上限");
        assertEquals("2", text(seckill, R.id.tv_goods_number));
        assertEquals(2, stored(2).qty);
    }

    @Test
    public void failedDeleteLeavesTheRowAndAnEmptiedCartShowsThePictureThatGoesHome() {
        MainActivity main = loginAsDemo();
        ListView list = cart(main);
        // The row is removed on the server first, so the app's delete of it fails.
        server.users.get("13800138000").cart.remove(stored(3));
        longPress(list, 2, true);
        toast("删除失败");
        // A failed delete leaves all three rows and the first total.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("129.4 共6件商品", total(main));
        // emptied elsewhere (an order placed): back on the cart tab
        server.users.get("13800138000").cart.clear();
        // MainActivity comes back to the front and the cart reloads and finds nothing.
        returnTo(main);
        View empty = main.findViewById(R.id.img_cart_null);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty state uses the img_cart_null drawable and hides the pay bar.
        assertEquals(R.drawable.img_cart_null, shadowOf(empty.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.rlt_cart_pay).getVisibility());
        empty.performClick();
        // Tapping the empty picture starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
