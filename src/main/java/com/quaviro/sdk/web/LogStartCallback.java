/*
 * Handles the result of the app-open log request made by reportAppOpen. Success does nothing. A
 * failure or error is logged, and while the shared WebFlowHelper.retryCount is below 3 a retry
 * task is posted on the main handler after the shared retryDelayMs. Each retry task raises that
 * count and lengthens that delay.
 */
package com.quaviro.sdk.web;

import android.content.Context;

import com.quaviro.sdk.inner.bean.EmptyBean;
import com.quaviro.sdk.util.LogUtil;

class LogStartCallback extends JsonResponseCallback<EmptyBean> {
    final Context context;

    LogStartCallback(Class<EmptyBean> dataClass, Context context) {
        super(dataClass);
        this.context = context;
    }

    @Override
    public void onSuccess(int errorCode, EmptyBean bean) {
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        LogUtil.i("log start event failed: " + errorMsg);
        if (WebFlowHelper.retryCount < 3) {
            WebFlowHelper.MAIN_HANDLER.postDelayed(new LogStartFailRetry(this), WebFlowHelper.retryDelayMs);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtil.i("log start event error: " + errorMsg);
        if (WebFlowHelper.retryCount < 3) {
            WebFlowHelper.MAIN_HANDLER.postDelayed(new LogStartErrorRetry(this), WebFlowHelper.retryDelayMs);
        }
    }
}
