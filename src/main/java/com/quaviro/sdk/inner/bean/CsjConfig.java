/*
 * Holds the app id that ChannelImplBingo passes to CsjSdkManager's init.
 */
package com.quaviro.sdk.inner.bean;

/**
 * 穿山甲广告配置
 */
public class CsjConfig {

    private String csjAppId;

    public String getCsjAppId() {
        return csjAppId;
    }
}
