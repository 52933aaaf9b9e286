/*
 * Receives the privacy-agreement response for the splash screen and decides whether to show the
 * privacy dialog or go straight to the game entry. It compares the server's agreement version with
 * the version and shown flag stored in shared preferences, resetting the flag when the version
 * rises.
 */
package com.quaviro.sdk.activity;

import android.app.Activity;

import com.quaviro.sdk.inner.bean.Privacy;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.SharedPrefsUtil;
import com.quaviro.sdk.web.JsonResponseCallback;

/**
 * Every outcome either shows the privacy dialog or launches the game, so an empty or failed
 * response never leaves the user on the splash.
 */
class PrivacyCallback extends JsonResponseCallback {
    /**
     * In the shown caller this is the same splash instance; it supplies the preferences and hosts
     * the dialog.
     */
    final Activity activity;
    final BingoSplashActivity splashActivity;

    PrivacyCallback(BingoSplashActivity splashActivity, Class clazz, Activity activity) {
        super(clazz);
        this.splashActivity = splashActivity;
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, Object data) {
        Privacy privacy = (Privacy) data;
        if (privacy == null) {
            splashActivity.launchMainActivity();
            return;
        }

        LogUtil.i("隐私协议内容: " + privacy);
        // Example: stored version 2, server version 3, shown flag 1 gives a flag reset to 0,
        // version 3 stored and the dialog shown again; an equal or lower server version leaves
        // preferences untouched.
        int savedVersion = SharedPrefsUtil.getPreferences(activity).getInt("privacy_version", 0);
        int privacyShown = SharedPrefsUtil.getPreferences(activity).getInt("privacy_shown", 0);
        // A stored privacy_shown of 0, including the default, means the dialog is shown.
        boolean isShow = (privacyShown == 0);
        // 协议版本更新时重新展示弹窗
        if (privacy.getVersion() > savedVersion) {
            isShow = true;
            SharedPrefsUtil.edit(activity)
                    .putInt("privacy_shown", 0)
                    .putInt("privacy_version", privacy.getVersion())
                    .apply();
        }
        if (isShow) {
            DialogFactory.getInstance().showPrivacyDialog(activity, privacy, new PrivacyDialogCallback(this));
        } else {
            splashActivity.launchMainActivity();
        }
    }

    @Override
    public void onFailure(int code, String error) {
        // No preferences are written here, so the next launch requests the agreement again.
        LogUtil.e("获取隐私协议失败: " + error);
        splashActivity.launchMainActivity();
    }

    @Override
    public void onError(int code, String error) {
        LogUtil.e("获取隐私协议错误:" + error);
        splashActivity.launchMainActivity();
    }
}
