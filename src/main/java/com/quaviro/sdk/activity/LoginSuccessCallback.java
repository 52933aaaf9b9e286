/*
 * On result code 0, marks the user as real-named and hands the user JSON as event 5 to the
 * activity held by aliLoginCallback. It then reports one-key login events and turns the session's
 * SDK-enabled flag off; other codes are ignored.
 */
package com.quaviro.sdk.activity;

import android.content.Context;

import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.web.WebFlowHelper;

class LoginSuccessCallback implements ResultCallback {

    final Context context;
    final UserInfo info;
    final AliLoginCallback aliLoginCallback;

    LoginSuccessCallback(AliLoginCallback aliLoginCallback, UserInfo info, Context context) {
        this.aliLoginCallback = aliLoginCallback;
        this.info = info;
        this.context = context;
    }

    @Override
    public void onResult(int code, String message) {
        if (code == 0) {
            // 完成实名认证
            info.setIsRealName(1);
            aliLoginCallback.activity.onResult(5, true, info.toJsonString());
            // 上报注册和登录
            if (!info.isRegisterReported()) {
                WebFlowHelper.registerEvent(context, "oneKey", true);
                WebFlowHelper.loginEvent(context, "oneKey", true);
            } else {
                WebFlowHelper.loginEvent(context, "oneKey", true);
            }
            SessionManager.getInstance().setSdkEnabled(false);
        }
    }
}
