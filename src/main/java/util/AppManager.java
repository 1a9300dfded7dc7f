/*
 * Singleton, created on first call, that keeps every activity passed to addActivity. AppExit
 * finishes each one not already finishing and empties the list, leaving the process running.
 */
package util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理：退出应用时关闭所有页面
 */

public class AppManager {

    private static AppManager instance;

    private List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 退出应用：关闭所有页面(不结束进程)
     */
    public void AppExit(Context context) {
        // Nothing here removes an activity before AppExit, so the list holds every registered one,
        // including those that already finished on their own.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
