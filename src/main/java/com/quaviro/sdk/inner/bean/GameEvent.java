package com.quaviro.sdk.inner.bean;

/**
 * 游戏活动, shown after login when it has a url.
 */
public class GameEvent {

    private String url;

    public String getUrl() {
        return url;
    }
}
