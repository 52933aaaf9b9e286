/*
 * Receives the channel SDK's results for initialisation, payment, login, logout, generic channel
 * events and rewards, each through its own callback. Implementers must supply every method except
 * the reward callback, whose default only passes its four arguments to LogUtil at INFO level.
 */
package com.quaviro.sdk.channel.callback;

import com.quaviro.sdk.util.LogUtil;

import java.util.Map;

/**
 * Channel SDK 回调接口
 */
public interface ChannelSDKCallback {


    void onInitFinished(boolean isSuccess, String message);

    void onPayFailed(int code, String message);

    void onPaySuccess(String message);

    void onLoginFailed(int code, String message);

    void onLogout(int code);

    void onChannelEvent(int channelEvent, Map<String, Object> data);

    void onLoginSuccess(String openID, boolean isSuc, int loginType, Map<String, Object> data);

    default void onRewardArrived(boolean isRewardValid, int errorCode, String errorMsg, String rewardInfo) {
        // 默认实现仅打印日志，子类可以按需重写
        LogUtil.i("Default Channel implements onRewardArrived: isRewardValid=" + isRewardValid 
            + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg 
            + ", rewardInfo=" + rewardInfo);
    }

}
