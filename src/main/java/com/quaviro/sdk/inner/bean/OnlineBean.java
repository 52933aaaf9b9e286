package com.quaviro.sdk.inner.bean;

/**
 * 在线心跳结果: whether the player may go on playing, and the anti-addiction message if not.
 */
public class OnlineBean {

    private boolean continueGame;
    private String realNameMsg;

    public boolean isContinueGame() {
        return continueGame;
    }

    public String getRealNameMsg() {
        return realNameMsg;
    }
}
