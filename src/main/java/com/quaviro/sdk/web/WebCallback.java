/*
 * Reports a request's outcome, each call tagged with the caller's request code.
 */
package com.quaviro.sdk.web;

public interface WebCallback {
    void onSuccess(int requestCode, Object object);

    void onMessage(int requestCode, String msg);

    void onError(int requestCode, String error);
}
