package com.quaviro.sdk.channel.extension;

import android.app.Activity;

/**
 * 用户相关扩展接口
 */
public interface IUserExtension {
    /**
     * 登录
     *
     * @param activity 发起登录的Activity
     */
    void login(Activity activity);

    /**
     * 切换帐号
     *
     * @param activity 发起切换帐号的Activity
     */
    void changeAccount(Activity activity);

    /**
     * 登出
     *
     * @param activity 发起登出的Activity
     */
    void logout(Activity activity);
}
