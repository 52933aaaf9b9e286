/*
 * Finds the current process name by matching its pid against ActivityManager's running-process
 * list. getProcessType then compares that name with the package name to label the process main,
 * other or special.
 */
package com.quaviro.sdk.inner.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Module name: ProcessUtil
 * <p>
 * Module description: 获取进程名
 */
public abstract class ProcessUtil {
    private static final String SPECIAL_MACHINE = "special machine";
    public static int TYPE_MAIN = 0;
    public static int TYPE_OTHER = 1;
    public static int TYPE_SPECIAL = 2;

    /**
     * get current process name
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        // When the service or its list is unavailable, the sentinel SPECIAL_MACHINE is returned
        // instead of a name, and getProcessType maps it to TYPE_SPECIAL.
        if (manager == null) {
            return SPECIAL_MACHINE;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return SPECIAL_MACHINE;
        }
        // The loop does not stop at a match, so the last entry with this pid wins; with no match
        // the empty string is returned, which getProcessType labels TYPE_OTHER.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process != null && process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 判断是否为主进程
     */
    public static int getProcessType(Context context) {
        String processName = getCurrentProcessName(context);
        int ret;
        if (SPECIAL_MACHINE.equals(processName)) {
            ret = TYPE_SPECIAL;
        } else if (context.getApplicationContext().getPackageName().equals(processName)) {
            ret = TYPE_MAIN;
        } else {
            ret = TYPE_OTHER;
        }
        return ret;
    }
}
