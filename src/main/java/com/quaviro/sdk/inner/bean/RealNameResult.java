package com.quaviro.sdk.inner.bean;

/**
 * 实名认证结果: whether the player may go on playing, and the message to show if not.
 */
public class RealNameResult {

    private boolean continueGame;
    private String message;

    public boolean isContinueGame() {
        return continueGame;
    }

    public String getMessage() {
        return message;
    }
}
