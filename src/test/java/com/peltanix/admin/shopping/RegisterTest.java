/*
 * Registers a new mobile through RegisterActivity's three steps, tracked by the step label. Step
 * one rejects a ten-digit number and an already registered one. Step two checks the SMS button's
 * sixty-second countdown, then a wrong code before the real one. Step three sets the password,
 * after which the screen closes, LoginActivity starts and the server holds the new password.
 */
package com.peltanix.admin.shopping;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three register steps from LoginActivity's 注册, the SMS code button's countdown, then LoginActivity. */
public class RegisterTest extends ShopTestBase {

    private static String text(RegisterActivity reg, int id) {
        return ((TextView) reg.findViewById(id)).getText().toString();
    }

    @Test
    public void registerStepsThenLogin() {
        MainActivity main = startApp();
        click(main, R.id.img_own);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.rlt_login);
        LoginActivity login = next(main);
        click(login, R.id.bt_register);
        RegisterActivity reg = next(login);
        assertEquals("账号注册1/3", text(reg, R.id.tv_user_register_interface));
        // Both rows keep the screen on step one; only the unregistered eleven-digit mobile below
        // moves on.
        for (String[] c : new String[][]{{"1390000111", "手机号格式错误"}, {"13800138000", "该手机号已注册"}}) {
            type(reg, R.id.phone_number, c[0]);
            click(reg, R.id.bt_register);
            toast(c[1]);
        }
        String mobile = "13900001111";
        type(reg, R.id.phone_number, mobile);
        click(reg, R.id.bt_register);
        waitFor(() -> "账号注册2/3".equals(text(reg, R.id.tv_user_register_interface)));

        Button codeButton = reg.findViewById(R.id.bt_getPhoneCode);
        codeButton.performClick();
        waitFor(() -> server.lastSmsCode(mobile) != null);
        assertFalse(codeButton.isClickable());
        assertEquals("60秒", codeButton.getText().toString());
        // Advancing the main looper's clock by sixty seconds runs the whole countdown without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        // "0" differs from the code the server sent, so step two must reject it and stay.
        type(reg, R.id.phone_code, "0");
        click(reg, R.id.bt_register);
        toast("验证码错误");
        type(reg, R.id.phone_code, server.lastSmsCode(mobile));
        click(reg, R.id.bt_register);
        waitFor(() -> "账号注册3/3".equals(text(reg, R.id.tv_user_register_interface)));
        type(reg, R.id.register_pwd, "abc123");
        click(reg, R.id.bt_register);
        waitFor(reg::isFinishing);
        assertEquals("用户注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abc123", server.users.get(mobile).password);
    }
}
