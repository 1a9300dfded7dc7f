/*
 * Makes an activity's status bar translucent and turns on tinting through SystemStatusManager, and
 * does nothing below API 19.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 透明状态栏设置
 */

public class ToolBar {


    /**
     * Also sets the tint to the given resource; the other two overloads are the same except that
     * they leave the tint resource unset.
     */
    public void setTranslucentStatus(Activity activity, int resId) {

        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemStatusManager tintManager = new SystemStatusManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(resId);
            // Fitting system windows pads the content so it is not drawn under the now translucent
            // status bar.
            activity.getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }


    public void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemStatusManager tintManager = new SystemStatusManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            activity.getWindow().getDecorView().setFitsSystemWindows(true);
        }


    }

    public void setTranslucentStatusImg(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemStatusManager tintManager = new SystemStatusManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            activity.getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }
}
