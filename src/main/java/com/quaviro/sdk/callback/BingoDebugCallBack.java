package com.quaviro.sdk.callback;

import org.json.JSONObject;

/**
 * Receives the SDK's debug results while logging is enabled.
 */
public interface BingoDebugCallBack {

    void onResult(String name, JSONObject params, Object result);
}
