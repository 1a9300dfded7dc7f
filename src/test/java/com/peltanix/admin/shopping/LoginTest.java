/*
 * Covers login from the own tab. A demo login must map the returned user code to the mobile on the
 * stub server, store the UserInfo object on disk and keep the mobile as the push alias in the
 * jpush preferences. The input checks are run in a fixed order, then a missing network, then a
 * failing server path for each of the two requests. In every failing case no user code or user
 * info is kept and the login screen stays open.
 */
package com.peltanix.admin.shopping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import normeza.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login stores the user, sets the push alias and closes; its checks and failures. */
public class LoginTest extends ShopTestBase {

    @Test
    public void loginStoresUserAndPushAliasThenCloses() {
        loginAsDemo();
        Context app = RuntimeEnvironment.getApplication();
        // server.userCodes maps each issued code to its mobile, so looking up the code the app
        // stored shows that the app and the server agree.
        assertEquals("13800138000", server.userCodes.get(code().getUser_code()));
        UserInfo user = (UserInfo) FileUtil.readObject(app, "userInfo");
        assertEquals("小食客", user.getNick_name());
        assertEquals("13800138000", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void inputIsCheckedInOrderAndServerMessageShown() {
        MainActivity main = startApp();
        click(main, R.id.img_own);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.rlt_login);
        LoginActivity login = next(main);
        // Each row is username, password and expected toast. The rows fail one check at a time, so
        // a different order of checks in the screen would show a different toast. The last row
        // passes every local check and gets the server's wrong-password answer.
        String[][] cases = {{"", "", "请输入用户名"}, {"1380013800", "", "手机号格式错误"}, {"13800138000", "", "请输入密码"},
                {"13800138000", "654321", "用户名或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.edt_username, c[0]);
            type(login, R.id.edt_password, c[1]);
            click(login, R.id.bt_login);
            toast(c[2]);
        }
        ConnectivityManager net = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The form still holds the last row's values; clearing the active network info is what
        // this click's no-network toast depends on.
        shadowOf(net).setActiveNetworkInfo(null);
        click(login, R.id.bt_login);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", code().getUser_code());
        assertNull(FileUtil.readObject(login, "userInfo"));
    }

    @Test
    public void anErrorPageForTheLoginOrTheUserInfoClosesTheDialogWithAMessage() {
        MainActivity main = startApp();
        click(main, R.id.img_own);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.rlt_login);
        LoginActivity login = next(main);
        type(login, R.id.edt_username, "13800138000");
        type(login, R.id.edt_password, "123456");
        // The first round fails the login call and the second lets login pass but fails the
        // user-info fetch. Each time the dialog must close and the screen must stay open.
        for (String path : new String[]{"api/authorized/user", "api/user/get"}) {
            server.failing.add(path);
            // Resetting toasts keeps the previous round's message from satisfying this round's
            // toast check.
            ShadowToast.reset();
            click(login, R.id.bt_login);
            toast("服务器无响应");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(login.isFinishing());
            // Clearing the failing set makes the next round fail only its own path.
            server.failing.clear();
        }
        assertNull(FileUtil.readObject(login, "userInfo"));
    }
}
