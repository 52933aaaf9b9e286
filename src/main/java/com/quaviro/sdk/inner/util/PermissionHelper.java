/*
 * Logs, for each permission in a request result, whether it was granted. It grants nothing and
 * triggers no further action.
 */
package com.quaviro.sdk.inner.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.quaviro.sdk.util.LogUtil;

/**
 * Module name: PermissionHelper
 * <p>
 * Module description: 权限申请结果处理
 */
public class PermissionHelper {

    /**
     * 记录每个权限的申请结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both arrays, since an interrupted request delivers empty arrays. Extra
        // entries in the longer array are ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            LogUtil.i(activity.getClass().getSimpleName() + " 权限 " + permissions[i] + (granted ? " 已授予" : " 被拒绝") + ", requestCode: " + requestCode);
        }
    }
}
