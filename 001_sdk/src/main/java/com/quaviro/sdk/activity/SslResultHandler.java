package com.quaviro.sdk.activity;

import android.webkit.SslErrorHandler;

import com.quaviro.sdk.inner.callback.ResultCallback;

class SslResultHandler implements ResultCallback {

	final GameEventWebClient activity;

	SslResultHandler(GameEventWebClient activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String msg) {
		if (code == 0) {
			for (SslErrorHandler pendingSslHandler : activity.activity.pendingSslHandlers) {
				pendingSslHandler.proceed();
			}
		} else {
			for (SslErrorHandler pendingSslHandler : activity.activity.pendingSslHandlers) {
				pendingSslHandler.cancel();
			}
		}
		activity.activity.pendingSslHandlers.clear();
	}
}
