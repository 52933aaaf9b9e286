/*
 * Turns the privacy dialog's result into the splash screen's next step, through the
 * PrivacyCallback it holds, which gives both the context for the preferences and the splash
 * activity.
 */
package com.quaviro.sdk.activity;

import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.util.SharedPrefsUtil;
import com.quaviro.sdk.util.LogUtil;

/**
 * 隐私协议弹窗的结果: 0 同意, 记下已展示并进入游戏; 1 拒绝(拒绝提示里的取消), 关闭启动页
 */
class PrivacyDialogCallback implements ResultCallback {
    final PrivacyCallback privacyCallback;

    PrivacyDialogCallback(PrivacyCallback privacyCallback) {
        this.privacyCallback = privacyCallback;
    }

    @Override
    public void onResult(int code, String msg) {
        LogUtil.i("隐私协议弹窗结果: " + code + " " + msg);
        // Any code other than 0 closes the splash screen, not only 1.
        if (code == 0) {
            SharedPrefsUtil.edit(privacyCallback.activity).putInt("privacy_shown", 1).apply();
            privacyCallback.splashActivity.launchMainActivity();
        } else {
            privacyCallback.splashActivity.finish();
        }
    }
}
