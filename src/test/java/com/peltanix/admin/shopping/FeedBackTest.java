/*
 * Drives a logged-in user from the own tab to settings and then to the feedback screen. It submits
 * once with an empty message and once with text. It then checks that the stub server holds exactly
 * one feedback entry, carrying the demo mobile, the message and the device's local IP.
 */
package com.peltanix.admin.shopping;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

import stubserver.Seed;
import util.MobileIp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings screen is sent with the device IP and the screen closes. */
public class FeedBackTest extends AppTestBase {

    @Test
    public void feedbackIsSentAndScreenCloses() {
        MainActivity main = loginAsDemo();
        click(main, R.id.img_own);
        // Idling the main looper lets the switch to the own tab finish before its settings icon is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.img_setting);
        SettingActivity setting = next(main);
        click(setting, R.id.rlt_feed_back);
        FeedBackActivity feedBack = next(setting);
        // This first submit comes before any text is typed, so it is the empty case that the size
        // check below counts on.
        click(feedBack, R.id.btn_submit);
        type(feedBack, R.id.edt_feed_back, "希望多上新品");
        click(feedBack, R.id.btn_submit);
        waitFor(feedBack::isFinishing);
        assertEquals("意见已提交", ShadowToast.getTextOfLatestToast());
        // 空的意见服务器不收
        assertEquals(1, server.feedback.size());
        Seed.Feedback f = server.feedback.get(0);
        assertEquals("13800138000", f.mobile);
        assertEquals("希望多上新品", f.message);
        // A null local IP is compared as the empty string, so the check also holds on a machine
        // that has no address.
        assertEquals(Objects.toString(MobileIp.getLocalIpAddress(), ""), f.user_ip);
    }
}
