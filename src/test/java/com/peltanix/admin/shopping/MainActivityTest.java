/*
 * Checks MainActivity's four bottom tabs and its back key. A tab click must show the matching
 * fragment and give only that tab the pressed drawable, with every other tab unpressed. Back steps
 * the WebView history of the shown tab only, and otherwise shows an exit prompt. A second back
 * right after the prompt finishes the activity.
 */
package com.peltanix.admin.shopping;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import fragment.ClassifyFragment;
import fragment.HomePagerFragment;
import fragment.OwnFragment;
import fragment.ShopCartFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs and leaving the app with back. */
public class MainActivityTest extends AppTestBase {

    private static int icon(MainActivity main, int id) {
        // Reads the resource id the tab's drawable was created from, which is how the pressed and
        // unpressed icons are told apart.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Fragment shown(MainActivity main) {
        // Returns the first visible fragment, or null when none is visible; null fails the
        // instanceof checks.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsFragmentWithOnlyItsIconPressed() {
        MainActivity main = startApp();
        assertTrue(shown(main) instanceof HomePagerFragment);
        int[] tabs = {R.id.img_homepager, R.id.img_classify, R.id.img_shopcart, R.id.img_own};
        int[] pressed = {R.drawable.shouye_press, R.drawable.fenlei_press, R.drawable.gouwuche_press, R.drawable.mine_press};
        int[] unpressed = {R.drawable.shouye_unpress, R.drawable.fenlei_unpress, R.drawable.gouwuche_unpress, R.drawable.mine_unpress};
        Class<?>[] fragments = {HomePagerFragment.class, ClassifyFragment.class, ShopCartFragment.class, OwnFragment.class};
        // Visits tabs 1, 2 and 3 and then 0, so the home tab is also checked after being left, not
        // only as the start tab.
        for (int i : new int[]{1, 2, 3, 0}) {
            click(main, tabs[i]);
            // A condition that is already true is used only so the tab switch can settle before
            // the checks.
            waitFor(() -> true);
            assertTrue(fragments[i].isInstance(shown(main)));
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(j == i ? pressed[j] : unpressed[j], icon(main, tabs[j]));
            }
        }
    }

    @Test
    public void backStepsThePageOfTheShownTabOnly() {
        MainActivity main = startApp();
        click(main, R.id.img_classify);
        waitFor(() -> true);
        ShadowWebView classify = shadowOf((WebView) main.findViewById(R.id.web_classify));
        // Two history entries give the classify page something to go back to, so any back press
        // that reached it would be counted at the end.
        classify.pushEntryToHistory("file:///android_asset/web/classify.html?typeid=117");
        classify.pushEntryToHistory("file:///android_asset/web/goods.html?typeid=118&brandid=0");
        click(main, R.id.img_homepager);
        waitFor(() -> true);
        ShadowWebView home = shadowOf((WebView) main.findViewById(R.id.web_home_pager));
        home.pushEntryToHistory("file:///android_asset/web/index2.html?");
        // The home page also gets two entries, the second a URL on the stub server, so the first
        // back has a page to step.
        home.pushEntryToHistory(server.url() + "a");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, home.getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        // The classify WebView holds history but is never asked to go back, because it is not the
        // shown tab.
        assertEquals(0, classify.getGoBackInvocations());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = startApp();
        click(main, R.id.img_shopcart);
        waitFor(() -> true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // On the cart tab the very first back already gives the exit prompt without finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
