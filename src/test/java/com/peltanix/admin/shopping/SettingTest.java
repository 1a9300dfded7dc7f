/*
 * Drives the settings screen through the app's own taps, first signed out and then signed in as
 * the demo user, and checks what each entry does. A 2048-byte file written into the cache
 * directory gives a known size to read back and then clear. The version check is answered with the
 * dialog's positive button, so the request queued on the download manager can be checked. Sign-out
 * is tried three ways: a token the server still holds, a token the server has forgotten, and an
 * empty one. Each part reopens the settings screen from the main screen before tapping it.
 */
package com.peltanix.admin.shopping;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltanix.admin.webactivity.AppHelp;

import normeza.Code;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's entries, cache, version check and sign-out's three answers. */
public class SettingTest extends ShopTestBase {

    /**
     * Taps the view with this id and answers the class name of the next activity the screen
     * started; if the tap started nothing, getNextStartedActivity gives null and this throws.
     */
    private static String opened(SettingActivity setting, int id) {
        click(setting, id);
        return shadowOf(setting).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Taps the own tab and then the settings icon; the main looper is idled in between so the tab
     * switch is done before the icon is clicked.
     */
    private static SettingActivity openSetting(MainActivity main) {
        click(main, R.id.img_own);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.img_setting);
        return next(main);
    }

    @Test
    public void settingEntriesCacheVersionAndSignOut() throws IOException {
        SettingActivity setting = openSetting(startApp());
        // Signed out, the sign-out button is hidden, feedback only toasts 用户未登录, and my data leads
        // to the login screen instead of OwnDataActivity.
        assertEquals(View.GONE, setting.findViewById(R.id.bt_drop_out).getVisibility());
        click(setting, R.id.rlt_feed_back);
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), opened(setting, R.id.rlt_my_data));

        MainActivity main = loginAsDemo();
        // 2048 zero bytes give the cache a known size: 2048 / 1024 = 2.0, shown as 2.0KB, and
        // after clearing the label reads 0K.
        try (FileOutputStream out = new FileOutputStream(main.getCacheDir() + "/a")) {
            out.write(new byte[2048]);
        }
        setting = openSetting(main);
        TextView cache = setting.findViewById(R.id.tv_app_cache);
        assertEquals("2.0KB", cache.getText().toString());
        click(setting, R.id.rlt_clear_cache);
        assertEquals("0K", cache.getText().toString());
        assertEquals(AboutAppActivity.class.getName(), opened(setting, R.id.rlt_app_about));
        assertEquals(AppHelp.class.getName(), opened(setting, R.id.rlt_app_help));
        assertEquals(FeedBackActivity.class.getName(), opened(setting, R.id.rlt_feed_back));
        assertEquals(OwnDataActivity.class.getName(), opened(setting, R.id.rlt_my_data));

        View tip = setting.findViewById(R.id.rtv_msg_tip);
        waitFor(tip::isShown);
        // The positive button of the version dialog must queue a download whose address is the
        // server's download/app.apk.
        click(setting, R.id.rlt_inspect_version);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.url() + "download/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // The user code is read before sign-out so that afterwards the test can check the server
        // dropped it and the app now holds an empty one.
        String token = code().getUser_code();
        click(setting, R.id.bt_drop_out);
        waitFor(setting::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", code().getUser_code());
        assertNull(FileUtil.readObject(setting, "userInfo"));
        assertFalse(server.userCodes.containsKey(token));
    }

    @Test
    public void signOutWithExpiredOrEmptyTokenFetchesNewApplyCode() {
        MainActivity main = loginAsDemo();
        // 登录已过期
        server.userCodes.clear();
        SettingActivity setting = openSetting(main);
        // Each apply code is kept before the tap, so a differing one later shows the app fetched a
        // new code that the server issued.
        String first = code().getApply_code();
        click(setting, R.id.bt_drop_out);
        toast("退出失败,用户登录已过期");
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !first.equals(code().getApply_code()));
        assertTrue(server.applyCodes.contains(code().getApply_code()));

        // 没有用户凭证
        Code code = code();
        // An empty user code is saved through FileUtil so the reopened settings screen signs out
        // with no user credential.
        code.setUser_code("");
        FileUtil.saveObject(main, code, "code");
        // With the server's platform version set to 1.0, the version check that ends the test
        // toasts 已是最新版本 rather than offering a download.
        server.version.plat_form = 1.0;
        setting = openSetting(main);
        String second = code().getApply_code();
        click(setting, R.id.bt_drop_out);
        waitFor(() -> !second.equals(code().getApply_code()));
        assertTrue(server.applyCodes.contains(code().getApply_code()));
        click(setting, R.id.rlt_inspect_version);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
