/*
 * Receives a raw network result: text on success, or code and message.
 */
package com.quaviro.sdk.web;

/**
 * 网络结果返回
 */
public interface RawResponseCallback {
    void onSuccess(String msg);

    void onFailure(int code, String msg);
}
