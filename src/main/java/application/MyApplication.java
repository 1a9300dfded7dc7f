/*
 * Process-wide state filled in once by onCreate. It stores itself for getIntance, records the
 * screen size in pixels, and starts the authorization code request through ApplyCode. The statics
 * are only valid after onCreate has run.
 */
package application;

import android.app.Application;
import android.util.DisplayMetrics;

import util.ApplyCode;
import util.ToolBar;

/**
 * 应用入口：屏幕尺寸、工具栏、授权码
 */

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * One ToolBar shared by all pages through getIntance().getToolBar().
     */
    private ToolBar toolBar = new ToolBar();

    //屏幕宽高(px)
    public static int WIDTH;

    public static int HEIGHT;

    //授权码是否待获取
    public static boolean is_apply_code = true;

    //待支付订单号
    public static String order_id;

    //当前版本
    public static double version = 1.0;

    public static MyApplication getIntance() {
        return instance;
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;
        new ApplyCode(this).getApplyCode();
    }
}
