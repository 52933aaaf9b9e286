package com.quaviro.sdk.inner.callback;

/**
 * A result with a code and a message.
 */
public interface ResultCallback {

    void onResult(int code, String msg);
}
