/*
 * Searches from the home tab's search bar and checks the result list. Results come six to a page:
 * a pull up appends the next page, and searching again starts over from page one. Once the last
 * page is reached, a pull adds nothing even after the server gains goods. A tapped row opens
 * GoodsDetail with its goods id, an empty keyword only toasts, and a keyword with no match shows
 * the empty view.
 */
package com.peltanix.admin.shopping;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltanix.admin.webactivity.GoodsDetail;

import normeza.GoodsSearch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home tab's search bar. */
public class SearchTest extends ShopTestBase {

    /**
     * Starts the app, opens search from the home tab, types the keyword and taps search. Results
     * load afterwards, so callers wait on the list.
     */
    private static SearchActivity search(String keyword) {
        MainActivity main = startApp();
        click(main, R.id.llt_search);
        SearchActivity search = next(main);
        type(search, R.id.et_search, keyword);
        click(search, R.id.tv_search);
        return search;
    }

    @Test
    public void foundGoodsAreListedAndARowOpensItsDetail() {
        SearchActivity search = search("牛肉干");
        ListView list = search.findViewById(R.id.lv_search_show);
        // Two goods match the keyword; the second row is the one opened below, with goods id 2.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("麻辣牛肉干", text(list.getChildAt(1), R.id.tv_search_goods_name));
        assertEquals("¥19.9", text(list.getChildAt(1), R.id.tv_search_goods_price));
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
        // The goods id travels as a string inside the goods bundle extra.
        assertEquals("2", detail.getBundleExtra("goods").getString("goods_id"));
    }

    @Test
    public void pagesBySixUpToTheLastPage() {
        // "干" matches 7 goods: page 1 holds 6, a pull up appends the 7th
        SearchActivity search = search("干");
        ListView list = search.findViewById(R.id.lv_search_show);
        ViewGroup layout = search.findViewById(R.id.pull_search_layout);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        pull(layout, true);
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("香蕉干", ((GoodsSearch) list.getItemAtPosition(6)).getGoods_name());
        // 搜索 again with the same keyword starts over from page 1
        click(search, R.id.tv_search);
        waitFor(() -> list.getAdapter().getCount() == 6);
        pull(layout, true);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // past the last page a pull asks for nothing, even once the server holds more
        server.goods.addAll(new ArrayList<>(server.goods));
        // Doubling the server's goods means a third page would now have rows, so a count still at
        // 7 comes from the app and not from an empty answer.
        pull(layout, true);
        // There is no state change to wait on, so half a second of wall time passes before the
        // count is checked.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void emptyKeywordToastsAndNoMatchShowsTheEmptyView() {
        // The empty-keyword toast is checked right away, with no wait.
        SearchActivity search = search("");
        assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "巧克力");
        click(search, R.id.tv_search);
        waitFor(() -> search.findViewById(R.id.tv_search_null).getVisibility() == View.VISIBLE);
    }
}
