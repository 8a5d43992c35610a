/*
 * Status bar helpers that act on an Activity's window at call time and keep no state: reserving
 * room for the bar in the root layout, drawing content under a transparent bar, switching icon
 * shade, and setting the bar color.
 */
package com.veltanex.yrd.feas.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明、深色图标、颜色
 */
public class StatusBarUtil {

    /** 设置根布局是否为状态栏留出空间 */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // Takes the first child of the content frame, which is the layout given to setContentView;
        // before a layout is set there is no child and the call does nothing.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /** 透明状态栏，内容延伸到状态栏下 */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout-fullscreen with layout-stable lets content draw under the bar without the layout
        // jumping, and the bar-backgrounds flag is what lets the color set next take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** 状态栏深色图标，系统不支持（6.0 以下）时返回 false */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Reads the current flags and changes only the light-status-bar bit, which gives dark
        // icons, so the layout flags from setTranslucentStatus are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
