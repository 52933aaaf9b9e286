package com.quaviro.sdk.inner.callback;

/**
 * Reports an outcome as a numeric code, a success flag and response data.
 */
public interface ResultCallback2 {
    /**
     * @param result  是否成功
     */
    void onResult(int code, boolean result, String resData);
}
