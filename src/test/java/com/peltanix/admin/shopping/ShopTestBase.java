package com.peltanix.admin.shopping;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the shopping tests share: coming back to a screen, an own-tab entry, a pull, a row's long press. */
abstract class ShopTestBase extends AppTestBase {

    /** The screen comes back to the front, as when the one it started closes. */
    static void returnTo(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        waitFor(() -> true);
    }

    /** Logs in as the demo user and opens one of the own tab's entries. */
    static <T extends Activity> T ownEntry(int id) {
        MainActivity main = loginAsDemo();
        click(main, id);
        return next(main);
    }

    /** Scrolls the list to its top (or end), then draws a finger 100dp down (or up) over the layout. */
    static void pull(ViewGroup layout, boolean up) {
        ListView list = (ListView) layout.getChildAt(0);
        list.setSelection(up ? list.getCount() - 1 : 0);
        waitFor(() -> !list.canScrollVertically(up ? 1 : -1));
        float y = 300, d = (up ? -100 : 100) * layout.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + d, 0));
        }
    }

    /** Long-presses a row and answers the dialog with 确认 (or 取消). */
    static void longPress(ListView list, int position, boolean confirm) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
