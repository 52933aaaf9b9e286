/*
 * Applies the SSL dialog's answer to every queued handler: code 0 proceeds and any other code
 * cancels.
 */
package com.quaviro.sdk.activity;

import android.webkit.SslErrorHandler;

import com.quaviro.sdk.inner.callback.ResultCallback;

class SslDecisionCallback implements ResultCallback {
    final SideWebViewClient client;

    SslDecisionCallback(SideWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onResult(int code, String message) {
        //成功表示继续打开当前页面,失败表示取消
        if (code == 0) {
            for (SslErrorHandler handler : client.activity.sslHandlers) {
                handler.proceed();
            }
        } else {
            for (SslErrorHandler handler : client.activity.sslHandlers) {
                handler.cancel();
            }
        }

        // The queue is emptied afterwards, so no handler is answered twice and the next error
        // starts a new batch.
        client.activity.sslHandlers.clear();
    }
}
