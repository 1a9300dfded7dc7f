/*
 * Colours the activity's status bar from a colour resource. This happens only after tinting has
 * been enabled and on API 21 or later; otherwise the call does nothing.
 */
package util;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色(可在super.onCreate之前调用)
 */

public class SystemStatusManager {

    private Activity activity;

    /**
     * Stays false until setStatusBarTintEnabled(true) is called, and until then tint calls are
     * ignored.
     */
    private boolean statusBarTintEnabled;

    public SystemStatusManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    /**
     * 状态栏颜色设为颜色资源
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(res));
        }
    }
}
