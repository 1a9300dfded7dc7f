/*
 * Tests the address screens reached from the own tab against the stub server's demo user. It
 * covers the two listed addresses, deleting by long press with the dialog confirmed or cancelled,
 * adding through AddAddressActivity with the server's validation, editing a tapped row, and a
 * failed load once the login code is no longer known. Each step compares the screen with the
 * addresses stored for 13800138000 on the server.
 */
package com.peltanix.admin.shopping;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

import stubserver.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Addresses from the own tab, the add and edit form. */
public class AddressTest extends ShopTestBase {

    /**
     * The server's live address list for the demo user; tests change it directly to mimic changes
     * made elsewhere.
     */
    private static List<Seed.Address> stored() {
        return server.users.get("13800138000").addresses;
    }

    private static ListView shown(AddressManageActivity manage, int rows) {
        ListView list = manage.findViewById(R.id.lv_address_show);
        // Waits until the adapter has the expected count and the ListView has laid out that many
        // rows, because callers read getChildAt right away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void listsDeletesAddsAndReloadsOnReturn() {
        AddressManageActivity manage = ownEntry(R.id.rlt_address);
        ListView list = shown(manage, 2);
        assertEquals("张三", text(list.getChildAt(0), R.id.tv_full_name));
        assertEquals("广东省,深圳市,南山区,科技园一路1号", text(list.getChildAt(0), R.id.tv_address));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_default_address).getVisibility());
        // 默认地址的行滚出去后给李四用
        View row = list.getAdapter().getView(0, null, list);
        // Passing the default row back as convertView for position 1 checks that the adapter hides
        // the default marker on a recycled row.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_default_address).getVisibility());
        // The last argument confirms (true) or cancels (false) the delete dialog, as the toasts
        // 已删除 and 取消删除 show.
        longPress(list, 1, true);
        toast("已删除");
        assertEquals(1, stored().size());
        // The row leaves the list together with the stored address: one address on the server, one
        // row shown.
        assertEquals(1, list.getAdapter().getCount());
        click(manage, R.id.bt_add_address);
        AddAddressActivity add = next(manage);
        type(add, R.id.et_full_name, "王五");
        type(add, R.id.et_mobile, "13700137000");
        type(add, R.id.et_province, "北京市");
        type(add, R.id.et_city, "北京市");
        type(add, R.id.et_area, "海淀区");
        // 详细地址 left empty: the server refuses it with its message and stores nothing
        click(add, R.id.bt_save_address);
        toast("收货人、所在地区和详细地址不能为空");
        // A refused save keeps the form open, so the user can finish it.
        assertFalse(add.isFinishing());
        assertEquals(1, stored().size());
        type(add, R.id.et_address, "中关村大街1号");
        ((CheckBox) add.findViewById(R.id.cb_default_address)).setChecked(true);
        click(add, R.id.bt_save_address);
        waitFor(add::isFinishing);
        assertEquals("中关村大街1号", stored().get(1).address);
        assertTrue(stored().get(1).is_default);
        // Saving a new default clears the flag on the earlier default, leaving a single default
        // address.
        assertFalse(stored().get(0).is_default);
        returnTo(manage);
        // Back in front, the manage screen reloads from the server; the address line joins
        // province, city, area and detail with commas.
        list = shown(manage, 2);
        assertEquals("北京市,北京市,海淀区,中关村大街1号", text(list.getChildAt(1), R.id.tv_address));
    }

    @Test
    public void aTappedRowOpensFilledForEditing() {
        AddressManageActivity manage = ownEntry(R.id.rlt_address);
        ListView list = shown(manage, 2);
        list.performItemClick(list.getChildAt(1), 1, 0);
        AddAddressActivity edit = next(manage);
        // The form opens filled from the tapped row and is read through the decor view.
        assertEquals("李四", text(edit.getWindow().getDecorView(), R.id.et_full_name));
        assertEquals("文三路88号", text(edit.getWindow().getDecorView(), R.id.et_address));
        type(edit, R.id.et_address, "文三路99号");
        click(edit, R.id.bt_save_address);
        waitFor(edit::isFinishing);
        assertEquals(2, stored().size());
        assertEquals("文三路99号", stored().get(1).address);
        // The untouched mobile is kept and the count stays at two, so the save updated the
        // existing address instead of adding one.
        assertEquals("13900139000", stored().get(1).mobile);
        returnTo(manage);
        // Waits on the same list object, since the reload refills it in place.
        waitFor(() -> "浙江省,杭州市,西湖区,文三路99号".equals(text(list.getChildAt(1), R.id.tv_address)));
    }

    @Test
    public void cancelledOrFailedDeleteKeepsTheRowAndTheLastDeletedShowsTheEmptyText() {
        AddressManageActivity manage = ownEntry(R.id.rlt_address);
        ListView list = shown(manage, 2);
        longPress(list, 0, false);
        toast("取消删除");
        // 李四 is gone from the server already: the delete fails
        stored().remove(1);
        // The server no longer has this address, so the delete fails and the row stays.
        longPress(list, 1, true);
        toast("删除失败");
        assertEquals(2, list.getAdapter().getCount());
        returnTo(manage);
        // After returning, the reload shows only the one address left on the server.
        list = shown(manage, 1);
        longPress(list, 0, true);
        toast("已删除");
        assertTrue(stored().isEmpty());
        // Deleting the last address shows the empty-list text.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.tv_address_null).getVisibility());
    }

    @Test
    public void anExpiredLoginTakesTheWaitingOverlayAway() {
        MainActivity main = loginAsDemo();
        // With no user codes on the server, the stored login is unknown and the address request
        // fails.
        server.userCodes.clear();
        click(main, R.id.rlt_address);
        AddressManageActivity manage = next(main);
        toast("数据加载失败");
        // After the failure the waiting overlay is made INVISIBLE, so the screen is not left
        // blocked.
        assertEquals(View.INVISIBLE, manage.findViewById(R.id.rlt_waiting).getVisibility());
    }
}
