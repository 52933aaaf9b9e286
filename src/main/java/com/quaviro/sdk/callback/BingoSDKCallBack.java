package com.quaviro.sdk.callback;

/**
 * The game's callback for what the SDK reports.
 */
public interface BingoSDKCallBack {

    void onLogout();

    /**
     * @param code 0 when verified, 1 when the verification failed or was left
     */
    void onRealNameFinished(int code);

    void onRewardArrived(boolean success, int code, String msg, String extra);
}
