/*
 * Lets a web page and native code message each other in both directions. Both directions post
 * their work to a main-looper Handler, so the listener and the WebView are only touched on the UI
 * thread. Once release is called, queued work is dropped and later messages in either direction do
 * nothing.
 */
package com.quaviro.sdk.inner.callback;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * H5 与原生的桥: 页面调用 {@code window.android.postMessage(type, data)}, 事件在主线程交给监听者;
 * 原生通过 {@link #sendToJs(int, String)} 调用页面的 {@code window.onNativeMessage(type, data)}.
 */
public class JsBridge {

    /**
     * H5 事件监听
     */
    public interface JsBridgeListener {
        void onEvent(int type, String data);
    }

    /**
     * Needed because postMessage arrives on a background thread and evaluateJavascript must run on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private JsBridgeListener listener;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    /**
     * 页面调用的入口, 运行在 WebView 的 JS 线程, 事件切回主线程分发
     */
    @JavascriptInterface
    public void postMessage(final int type, final String data) {
        // The listener is checked when the posted task runs, not when the message arrives. An
        // event that lands after setListener(null) or release is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(type, data);
                }
            }
        });
    }

    /**
     * 把结果回传给页面
     */
    public void sendToJs(int type, String data) {
        // JSONObject.quote escapes the data into a JavaScript string literal, so type 3 with the
        // text a"b becomes window.onNativeMessage(3,"a\"b"). The && guard skips the call if the
        // page has not defined the function.
        final String script = "window.onNativeMessage && window.onNativeMessage(" + type + "," + JSONObject.quote(data) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void release() {
        // Removes queued events and scripts, so nothing posted before release runs afterwards. A
        // null webView makes any later sendToJs a no-op.
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        webView = null;
    }
}
