/*
 * Shows the web page at the intent's "url" extra, with JavaScript and DOM storage enabled, under a
 * controller bar of back, forward and close buttons. onCreate first applies the requested
 * orientation. It then inflates the layout, configures the bar from the intent's flags and sets up
 * the WebView, and only then checks the url, finishing with a toast when it is empty. Back, from
 * both the bar and the system key, walks the page history before leaving.
 */
package com.quaviro.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.util.LogUtil;

/**
 * 通用网页: 打开 "url" 参数的地址. 可选参数: "orientation"(屏幕方向, 2 为横屏),
 * "showController"(是否显示控制栏), "showPageControl"(控制栏是否有后退/前进),
 * "isControllerBottom"(控制栏在底部). 一键登录页的隐私协议(com.quaviro.sdk.privacy.action)也由它打开.
 */
public class BingoWebActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;

    private void applyOrientation() {
        // -1 when the extra is missing, which leaves the orientation alone. 2 is mapped to sensor
        // landscape, and any other value of 0 or more is passed on as an ActivityInfo constant, so
        // 1 gives portrait.
        int orientation = getIntent().getIntExtra("orientation", -1);
        if (orientation == 2) {
            // H5 和侧边栏传的 2 表示横屏
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        if (orientation >= 0) {
            setRequestedOrientation(orientation);
        }
    }

    private void initController() {
        Intent intent = getIntent();
        View controller = findViewById(ResourceManager.getId(this, "bingo_web_controller"));
        View back = findViewById(ResourceManager.getId(this, "bingo_web_back"));
        View forward = findViewById(ResourceManager.getId(this, "bingo_web_forward"));
        // The bar and its back/forward buttons show unless the intent turns them off; the close
        // button is never hidden on its own, only with the whole bar.
        controller.setVisibility(intent.getBooleanExtra("showController", true) ? View.VISIBLE : View.GONE);
        int pageControl = intent.getBooleanExtra("showPageControl", true) ? View.VISIBLE : View.GONE;
        back.setVisibility(pageControl);
        forward.setVisibility(pageControl);
        if (intent.getBooleanExtra("isControllerBottom", false)) {
            // Removing and re-adding the bar makes it the parent's last child, placing it after
            // the page in layout order.
            ViewGroup parent = (ViewGroup) controller.getParent();
            parent.removeView(controller);
            parent.addView(controller);
        }
        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        findViewById(ResourceManager.getId(this, "bingo_web_close")).setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // links stay in the page's WebView
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyOrientation();
        setContentView(ResourceManager.getLayout(this, "activity_bingo_web"));
        webView = findViewById(ResourceManager.getId(this, "bingo_web_view"));
        initController();
        initWebView();
        String url = getIntent().getStringExtra("url");
        // The url is checked only after the views are set up, so an empty url still inflates the
        // page before the toast and finish.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast(this, "url is empty");
            finish();
            return;
        }
        LogUtil.i("BingoWebActivity->加载url: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Each id is resolved again by name on every click; back and forward do nothing at the
        // ends of the history.
        if (v.getId() == ResourceManager.getId(this, "bingo_web_back")) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == ResourceManager.getId(this, "bingo_web_forward")) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v.getId() == ResourceManager.getId(this, "bingo_web_close")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key first steps back through the page history and leaves the activity
        // only when there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed after super.onDestroy and the field is cleared, so the null
            // check in onBackPressed stops any later use.
            webView.destroy();
            webView = null;
        }
    }
}
