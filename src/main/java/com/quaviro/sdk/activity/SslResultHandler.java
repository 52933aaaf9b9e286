/*
 * Receives the answer from the SSL error dialog: code 0 proceeds every queued handler, any other
 * code cancels them all.
 */
package com.quaviro.sdk.activity;

import android.webkit.SslErrorHandler;

import com.quaviro.sdk.inner.callback.ResultCallback;

class SslResultHandler implements ResultCallback {

	final GameEventWebClient client;

	SslResultHandler(GameEventWebClient client) {
		this.client = client;
	}

	@Override
	public void onResult(int code, String msg) {
		if (code == 0) {
			for (SslErrorHandler pendingSslHandler : client.activity.pendingSslHandlers) {
				pendingSslHandler.proceed();
			}
		} else {
			for (SslErrorHandler pendingSslHandler : client.activity.pendingSslHandlers) {
				pendingSslHandler.cancel();
			}
		}
		// Clearing the list means the next certificate error starts a new batch with a new dialog.
		client.activity.pendingSslHandlers.clear();
	}
}
