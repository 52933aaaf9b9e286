/*
 * Static helpers for the app's label, the screen's real size, and the device oaid. The oaid is
 * held in one static field that setOaid writes and getOaid reads.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Module name: DeviceUtil
 * <p>
 * Module description: 设备与应用信息
 */
public class DeviceUtil {

    /**
     * Volatile, so a value set from a callback thread is seen by readers on other threads.
     */
    private static volatile String oaid = "";

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 屏幕的真实尺寸(含系统栏)
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics counts the system bars, so the width includes a navigation bar that lies
        // along that side.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getDisplayWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * OaidHelper 回调得到的 oaid, 尚未获取时为空字符串
     */
    public static String getOaid(Context context) {
        return oaid;
    }

    /**
     * 由 OaidHelper 的回调设置
     */
    public static void setOaid(String value) {
        // Null is stored as an empty string, so getOaid never returns null.
        oaid = value == null ? "" : value;
    }
}
