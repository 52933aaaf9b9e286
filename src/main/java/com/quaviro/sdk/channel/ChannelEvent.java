package com.quaviro.sdk.channel;

/**
 * 渠道自定义事件枚举
 */
public enum ChannelEvent {

    /**
     * 上报自定义Bingo登录成功事件
     */
    BINGO_LOGIN_SUCCESS,

}
