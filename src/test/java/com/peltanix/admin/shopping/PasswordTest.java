/*
 * Covers both password flows against the stub server. Find password checks the empty-phone toast
 * and keeps the SMS code button unclickable for a ten-digit number and clickable for the
 * eleven-digit one. It then resets the password with the code the server sent. Change password
 * tries a wrong and then the right old password and closes only on success. Once the server's user
 * codes are cleared it shows the expired-login message.
 */
package com.peltanix.admin.shopping;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find password from LoginActivity's 找回密码, change password from own data's 修改密码. */
public class PasswordTest extends ShopTestBase {

    @Test
    public void findPasswordResetsItWithTheSmsCode() {
        MainActivity main = startApp();
        click(main, R.id.img_own);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.rlt_login);
        LoginActivity login = next(main);
        click(login, R.id.tv_find_pwd);
        FindPwdActivity find = next(login);
        click(find, R.id.btn_find_pwd);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Button codeButton = find.findViewById(R.id.btn_find_getPhoneCode);
        type(find, R.id.edt_find_phone, "1380013800");
        assertFalse(codeButton.isClickable());
        type(find, R.id.edt_find_phone, "13800138000");
        assertTrue(codeButton.isClickable());
        codeButton.performClick();
        // The server records the last code sent to each mobile, and the wait covers the request
        // finishing in the background.
        waitFor(() -> server.lastSmsCode("13800138000") != null);
        type(find, R.id.edt_find_code, server.lastSmsCode("13800138000"));
        type(find, R.id.edt_find_pwd, "abcdef");
        click(find, R.id.btn_find_pwd);
        toast("密码已重置");
        assertEquals("abcdef", server.users.get("13800138000").password);
    }

    @Test
    public void changePasswordShowsServerMessageAndClosesOnSuccess() {
        OwnDataActivity ownData = ownEntry(R.id.rlt_login);
        click(ownData, R.id.rlt_pwd_change);
        PwdChangeActivity change = next(ownData);
        String[][] cases = {{"000000", "原密码错误"}, {"123456", "密码修改成功"}};
        for (String[] c : cases) {
            type(change, R.id.edt_old_pwd, c[0]);
            type(change, R.id.edt_new_pwd, "654321");
            click(change, R.id.bt_pwd_change);
            toast(c[1]);
            // Only the second row, the right old password, may close the screen.
            assertEquals(c == cases[1], change.isFinishing());
        }
        assertEquals("654321", server.users.get("13800138000").password);
        // 凭证过期
        server.userCodes.clear();
        // The stored code no longer matches any code the server knows, so even the empty form of a
        // new change screen gets the expired-login message.
        click(ownData, R.id.rlt_pwd_change);
        change = next(ownData);
        click(change, R.id.bt_pwd_change);
        toast("登录已过期");
    }
}
