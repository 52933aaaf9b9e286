package com.quaviro.sdk.inner.callback;

/**
 * Reports a login page's event as its code, a success flag and the page's data.
 */
public interface PageEventCallback {
    /**
     * @param success 是否成功
     */
    void onResult(int event, boolean success, String data);
}
