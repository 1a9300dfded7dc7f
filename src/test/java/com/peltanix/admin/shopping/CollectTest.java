/*
 * Tests the favourites screen reached from the own tab. It covers the three listed favourites with
 * their market and sale prices, opening goods detail by tap, deleting by long press with the
 * dialog confirmed or cancelled, and a pull-down refresh that picks up changes made straight to
 * the server's favourite ids.
 */
package com.peltanix.admin.shopping;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltanix.admin.webactivity.GoodsDetail;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Favourites from the own tab. */
public class CollectTest extends ShopTestBase {

    /**
     * The demo user's favourite goods ids on the server, changed directly to mimic favourites
     * added or removed elsewhere.
     */
    private static List<Integer> stored() {
        return server.users.get("13800138000").favorites;
    }

    @Test
    public void listsOpensDeletesAndRefreshesByPullingDown() {
        CollectActivity collect = ownEntry(R.id.rlt_collect);
        ListView list = collect.findViewById(R.id.lv_collect_show);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("芒果干", text(list.getChildAt(0), R.id.goods_collect_name));
        assertEquals("¥25.0", text(list.getChildAt(0), R.id.goods_collect_market_price));
        assertEquals("¥18.8", text(list.getChildAt(0), R.id.goods_collect_sales_price));
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
        // The tapped row passes its goods id, 10, to GoodsDetail in the goods bundle.
        assertEquals("10", detail.getBundleExtra("goods").getString("goods_id"));
        longPress(list, 0, true);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After the delete the server keeps ids 5 and 10, in that order.
        assertEquals(Arrays.asList(5, 10), stored());
        stored().add(1);
        // Id 1 was added on the server, so the refresh brings it in as the last row.
        pull((ViewGroup) collect.findViewById(R.id.pulllayout), false);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("五香牛肉干", text(list.getChildAt(2), R.id.goods_collect_name));
        // 全部在别处取消后再刷新：列表清空
        stored().clear();
        pull((ViewGroup) collect.findViewById(R.id.pulllayout), false);
        toast("暂无数据");
        // With no favourites left, the refresh shows 暂无数据 and empties the list.
        assertEquals(0, list.getCount());
    }

    @Test
    public void cancelledDeleteKeepsTheRow() {
        CollectActivity collect = ownEntry(R.id.rlt_collect);
        ListView list = collect.findViewById(R.id.lv_collect_show);
        waitFor(() -> list.getChildCount() == 3);
        longPress(list, 0, false);
        toast("取消删除");
        assertEquals(3, list.getAdapter().getCount());
        // Cancelling leaves both the rows and the server's ids as they were.
        assertEquals(3, stored().size());
    }
}
