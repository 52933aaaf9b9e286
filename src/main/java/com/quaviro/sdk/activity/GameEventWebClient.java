/*
 * WebViewClient for the game event page that logs page starts, batches certificate errors and
 * routes links by scheme. Each SSL error handler is queued on the activity, and only one
 * confirmation dialog is shown; its answer, passed through SslResultHandler, settles every queued
 * handler. http and https links load in the WebView, while other schemes are handed to external
 * apps as browsable intents.
 */
package com.quaviro.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;

class GameEventWebClient extends WebViewClient {

	final BingoGameEventActivity activity;

	GameEventWebClient(BingoGameEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LogUtil.i("onPageStarted: " + url);
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		// The handler is queued before the dialog check, so errors that arrive while the dialog is
		// open are settled by the same answer.
		activity.pendingSslHandlers.add(handler);
		if (activity.dialog != null && activity.dialog.isShowing()) {
			LogUtil.i("证书错误,已经显示过了,不再显示");
			return;
		}
		// The message is the "bingo_error_ssl_cert_invalid" string resource formatted with a
		// description of the primary error code.
		String errorMsg = CommonUtil.getSslErrorMessage(error.getPrimaryError());
		String msg = String.format(
				ResourceManager.getStringContent(activity, "bingo_error_ssl_cert_invalid"),
				errorMsg);
		activity.dialog = DialogFactory.getInstance().showCommonDialog(activity, msg, new SslResultHandler(this));
		activity.dialog.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Returning false lets the WebView load http and https itself.
		if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
			return false;

		} else {
			try {
				// The BROWSABLE category and cleared component and selector make the intent
				// resolve like a browser link, not to an explicit component written into the URI.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning true even when parsing or launching fails stops the WebView from trying to
		// load the non-web URL.
		return true;
	}

	/**
	 * 接管webview的链接,做特定跳转
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Same rules as the String overload; the system calls this one on Android N and later.
		Uri uri = request.getUrl();
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			return false;

		} else {
			try {
				Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
