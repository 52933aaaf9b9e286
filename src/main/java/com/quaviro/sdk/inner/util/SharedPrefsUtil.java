/*
 * Opens the SDK's private SharedPreferences file. edit returns a fresh Editor on each call, so a
 * change takes effect only after the caller applies or commits that Editor.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Module name: SharedPrefsUtil
 * <p>
 * Module description: SDK 的 SharedPreferences 存储
 */
public class SharedPrefsUtil {

    /**
     * Renaming this file name leaves all values stored under the old name unreachable.
     */
    private static final String PREFS_NAME = "bingo_sdk";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit(Context context) {
        return getPreferences(context).edit();
    }
}
