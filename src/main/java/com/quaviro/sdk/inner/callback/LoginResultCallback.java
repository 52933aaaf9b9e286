package com.quaviro.sdk.inner.callback;

import com.quaviro.sdk.inner.bean.UserInfo;

/**
 * The result of the login screens: the user on success, else the message.
 */
public interface LoginResultCallback {

    void onLoginResult(boolean success, String msg, UserInfo userInfo);
}
