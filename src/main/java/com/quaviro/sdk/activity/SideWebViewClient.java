/*
 * Handles page events for the side panel's WebView. It logs page starts and errors, lets the
 * WebView load http and https itself, and hands every other scheme to the system as an intent. SSL
 * errors are queued on the activity and answered through a single confirmation dialog, and
 * SslDecisionCallback applies that answer.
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

class SideWebViewClient extends WebViewClient {
    final BingoSideActivity activity;

    SideWebViewClient(BingoSideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.i("onPageStarted: " + url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.i("onReceivedError: " + errorCode + "\t" + description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler
            handler, SslError error) {
        LogUtil.e("证书错误: " + handler.toString());

        // The handler is queued before the dialog check, so errors raised while the dialog is open
        // are answered together with the first one.
        activity.sslHandlers.add(handler);

        // No second dialog is created while one is showing.
        if (activity.sslDialog != null && activity.sslDialog.isShowing()) {
            LogUtil.i("证书错误,已经显示过了,不再显示");
            return;
        }

        // The primary error code is turned into a description and inserted into the warning string
        // resource.
        String errorMsg = CommonUtil.getSslErrorMessage(error.getPrimaryError()); //描述信息

        String warningText = String.format(ResourceManager.getStringContent(activity, "bingo_error_ssl_cert_invalid"), errorMsg);

        // The dialog is stored on the activity so that later errors can see it is showing.
        activity.sslDialog = DialogFactory.getInstance().showCommonDialog(activity, warningText, new SslDecisionCallback(this));

        activity.sslDialog.show();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        Uri uri = Uri.parse(urlStr);
        LogUtil.i("shouldOverrideUrlLoading url:" + uri.toString());
        String scheme = uri.getScheme();
        // Returning false lets the WebView load http and https pages itself.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        } else {
            try {
                // Other schemes are parsed as intent URIs, and the component and selector are
                // cleared so the system resolves the target from the remaining intent data.
                Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                // 网页发起的intent只允许打开可浏览的页面
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                LogUtil.e("BingoSideActivity " + "启动intent失败:" + e.getMessage());
                // True is returned even when parsing or launching fails, so the WebView never
                // tries to load the unsupported scheme itself.
                return true;
            }
        }
    }

    /**
     * Handles request-based navigation on newer API levels the same way as the string overload
     * above.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest
            request) {
        Uri uri = request.getUrl();
        LogUtil.i("shouldOverrideUrlLoading url:" + uri.toString());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        } else {
            try {
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                // 网页发起的intent只允许打开可浏览的页面
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                LogUtil.e("BingoSideActivity " + "启动intent失败:" + e.getMessage());
                return true;
            }
        }
    }

}
