/*
 * Static null checks that stop SDK calls made with a missing activity or callback.
 */
package com.quaviro.sdk.inner.util;

import android.app.Activity;

import com.quaviro.sdk.callback.BingoSDKCallBack;

public abstract class Preconditions {

    public static void checkActivity(final Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity为空");
        }
    }

    /**
     * A null callback throws IllegalArgumentException, unlike the NullPointerException in
     * checkActivity.
     */
    public static void checkCallBack(final BingoSDKCallBack callBack) {
        if (callBack == null) {
            throw new IllegalArgumentException("BingoSDKCallBack为空,请检查是否调用initSdk()并传入callback");
        }
    }

}
