/*
 * Opens the message list from the own tab, five messages to a page. Tapping a row must open its
 * text and mark only that message read on the stub server. Pulling up appends later pages until an
 * empty page leaves the list unchanged, and returning to the screen reloads it from page one.
 */
package com.peltanix.admin.shopping;

import android.view.ViewGroup;
import android.widget.ListView;

import normeza.Msg;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Messages from the own tab, five a page. */
public class MsgTest extends ShopTestBase {

    /**
     * Waits until the adapter exists and holds the given number of rows, then returns the list.
     */
    private static ListView shown(MsgActivity msg, int rows) {
        ListView list = msg.findViewById(R.id.lv_msg_show);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void aTappedMessageIsShownAndMarkedRead() {
        MsgActivity msg = ownEntry(R.id.rlt_information);
        ListView list = shown(msg, 5);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals("2024-05-02 10:15", text(list.getChildAt(1), R.id.tv_msg_time));
        list.performItemClick(list.getChildAt(1), 1, 0);
        MsgShowActivity show = next(msg);
        assertEquals("您的订单1001已下单，请尽快付款", text(show.getWindow().getDecorView(), R.id.tv_msg_show));
        // Position 1 is messages.get(1) on the server, so the read flag must follow the tapped row
        // and not the first one.
        waitFor(() -> server.users.get("13800138000").messages.get(1).read);
        assertEquals(false, server.users.get("13800138000").messages.get(0).read);
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilNoneAndReturningShowsPageOne() {
        MsgActivity msg = ownEntry(R.id.rlt_information);
        ViewGroup layout = msg.findViewById(R.id.pull_msg_layout);
        ListView list = shown(msg, 5);
        pull(layout, true);
        // 5 + 2 = 7, so the second page holds the last two messages.
        shown(msg, 7);
        assertEquals(1, ((Msg) list.getItemAtPosition(0)).get_id());
        assertEquals(6, ((Msg) list.getItemAtPosition(5)).get_id());
        // a third page is empty: the list stays
        pull(layout, true);
        // An empty page changes nothing that could be waited on, so the test lets half a second of
        // wall time pass before checking the count.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(7, list.getAdapter().getCount());
        returnTo(msg);
        shown(msg, 5);
    }
}
