package com.quaviro.sdk.channel.extension;

import android.content.Context;

import com.quaviro.sdk.channel.callback.OaidCallback;

/**
 * getOaid returns nothing, so the OAID reaches the caller only through the callback.
 */
public interface IOaidExtension {
    /**
     * 获取OAID（匿名设备标识符）
     * 
     * @param context       应用上下文
     * @param channelName   渠道名称
     * @param callback      OAID获取结果回调，成功时返回OAID字符串
     */
    void getOaid(Context context, String channelName, OaidCallback callback);
}
