/*
 * Static helpers for the screen and window: dp conversion, status bar height, full-screen and
 * immersive flags, orientation and size class. initWindow combines the full-screen window flag
 * with hideNavigationBar.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Module name: ScreenUtil
 * <p>
 * Module description: 屏幕尺寸, 方向与窗口设置
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 1dp at density 1.5 gives
        // 1.5 + 0.5 = 2, not 1.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 状态栏高度, 取系统的 status_bar_height 尺寸, 没有时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Resolved by name from the framework's resources, since it has no public constant.
        int resId = ResourceManager.getAndroidResId(context, "dimen", "status_bar_height");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * 隐藏底部虚拟按键(沉浸式, 滑动边缘时临时显示)
     */
    public static void hideNavigationBar(View decorView) {
        // IMMERSIVE_STICKY lets an edge swipe show the bars briefly and then hide them again.
        // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were absent, so the layout does
        // not jump.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Replaces all earlier visibility flags instead of adding to them, so calling this after
        // setImmersive drops that method's layout flags.
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 对话框样式的页面: 全屏, 隐藏虚拟按键
     */
    public static void initWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigationBar(window.getDecorView());
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 屏幕尺寸类别为 large 及以上视为平板
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small to xlarge, so large and xlarge count as tablets and
        // normal phones do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 沉浸式状态栏: 内容绘制到透明的状态栏下方, fitSystemWindows 为true时内容让出状态栏的位置
     */
    public static void setImmersive(Window window, boolean fitSystemWindows) {
        // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, or without
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Both flags are set here first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN draws content behind the status bar. LAYOUT_STABLE keeps the insets
        // steady when the bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = window.findViewById(android.R.id.content);
        // Takes the root view set by setContentView. Called before setContentView, the child is
        // null and fitsSystemWindows stays unset.
        View child = content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
