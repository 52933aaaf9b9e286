package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Module name: ToastUtil
 * <p>
 * Module description: Toast 提示, 每个 Toast 都经过 ToastHook 处理
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        ToastHook.hookToast(toast);
        toast.show();
    }
}
