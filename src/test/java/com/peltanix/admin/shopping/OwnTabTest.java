/*
 * Walks the own tab logged out and then logged in. Logged out, the nick shows the login prompt and
 * collect opens LoginActivity, while settings still opens and the phone row starts a call. After
 * the demo login, with an avatar set on the server, each entry must start its own screen. The four
 * order entries must also set OwnFragment.index to their status.
 */
package com.peltanix.admin.shopping;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.admin.webactivity.Coupon;
import com.peltanix.admin.webactivity.OrderForm;

import org.junit.Test;

import fragment.OwnFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The own tab shows the user and opens each entry's screen, or LoginActivity before login. */
public class OwnTabTest extends AppTestBase {

    private static String opened(MainActivity main, int id) {
        click(main, id);
        // Clicks the view and returns the class name of the activity the click started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenLoginUntilLoggedInThenTheirScreens() {
        MainActivity main = startApp();
        click(main, R.id.img_own);
        waitFor(() -> true);
        assertEquals("注册/登录", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.rlt_collect));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.img_setting));
        click(main, R.id.rlt_phone);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Giving the demo user an avatar before login lets the logo wait below tell a loaded image
        // from the placeholder.
        server.users.get("13800138000").avatar = "img/goods1.png";
        main = loginAsDemo();
        assertEquals("小食客", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        ImageView logo = main.findViewById(R.id.own_logo);
        waitFor(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_menu_myplaces);
        int[] entries = {R.id.rlt_login, R.id.llt_obligation, R.id.llt_receipt_goods, R.id.llt_evaluated, R.id.llt_order_form,
                R.id.rlt_collect, R.id.rlt_address, R.id.rlt_information, R.id.rlt_coupon};
        Class<?>[] screens = {OwnDataActivity.class, OrderForm.class, OrderForm.class, OrderForm.class, OrderForm.class,
                CollectActivity.class, AddressManageActivity.class, MsgActivity.class, Coupon.class};
        // Indexed like entries, but only positions 1 to 4 are checked, so the four order entries
        // must set 10, 80, 100 and 0; position 0 only pads the array.
        int[] status = {0, 10, 80, 100, 0};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), opened(main, entries[i]));
            if (i > 0 && i < 5) {
                assertEquals(status[i], OwnFragment.index);
            }
        }
    }
}
