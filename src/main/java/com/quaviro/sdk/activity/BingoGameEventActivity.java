/*
 * A dialog-sized activity that loads the game event page held by SessionManager into a WebView and
 * reports a "showGameActivity" event when created. The page talks to it through a JsBridge
 * registered as "android", whose numeric codes close the activity, request the session token,
 * trigger a share dialog or open another page in BingoWebActivity. The fields pendingSslHandlers
 * and dialog are package-visible because GameEventWebClient and SslResultHandler read and write
 * them to handle certificate errors as one batch. onDestroy tears down the WebView and the bridge.
 */
package com.quaviro.sdk.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.GameEvent;
import com.quaviro.sdk.inner.bean.ShareInfo;
import com.quaviro.sdk.inner.callback.JsBridge;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.log.EventLog;
import com.quaviro.sdk.view.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏活动网页
 */
public class BingoGameEventActivity extends AppCompatActivity implements View.OnClickListener {

	private WebView webView;
	private GameEvent gameEvent;
	private JsBridge jsBridge;
	/**
	 * 等待确认的证书问题ssl
	 */
	final List<SslErrorHandler> pendingSslHandlers = new ArrayList<>();
	/**
	 * Set by GameEventWebClient when it shows the certificate error dialog; while it is showing,
	 * later SSL errors only add their handler to pendingSslHandlers instead of opening a second
	 * dialog.
	 */
	BaseDialog dialog;

	/**
	 * Builds the common parameters and adds userId from the logged-in account, or the literal
	 * "be-null" when there is none; a JSONException is swallowed so the event is still logged.
	 */
	private void reportGameShow() {
		JSONObject object = CommonParams.build(this);
		try {
			Account account = AccountUtil.getCurrentLoginAccount(this);
			if (account != null) {
				object.put("userId", account.getUid());
			} else {
				object.put("userId", "be-null");
			}
		} catch (JSONException ignore) {
		}
		EventLog.newInstance().log(this, "showGameActivity", object);
	}

	private void initViews() {
		webView = findViewById(ResourceManager.getId(this, "bingo_game_webview"));
		findViewById(ResourceManager.getId(this, "layout_bingo_game_event_close")).
				setOnClickListener(this);
	}

	/**
	 * Landscape uses 80% of both screen sides, portrait 90% width and 80% height; for example a
	 * 1080x2340 portrait screen gives a 972x1872 window, and a tap outside it finishes the
	 * activity.
	 */
	private void adjustWindowSize() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width, height;
		if (ScreenUtil.isLandscape(this)) {
			height = (int) (dm.heightPixels * 0.8);
			width = (int) (dm.widthPixels * 0.8);
		} else {
			width = (int) (dm.widthPixels * 0.9);
			height = (int) (dm.heightPixels * 0.8);
		}
		params.height = height;
		params.width = width;
		getWindow().setAttributes(params);
		setFinishOnTouchOutside(true);
	}

	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		webSettings.setSupportZoom(true);
		webSettings.setSaveFormData(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		// 开启 DOM storage
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// 不允许mixed content: 页面可从桥取得token
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		// Geolocation data is stored in the app-private "geolocation" directory.
		webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

		jsBridge = new JsBridge(webView);
		JsBridge.JsBridgeListener jsBridgeListener = new JsBridge.JsBridgeListener() {
			@Override
			public void onEvent(int method, String arg) {
				// Codes 1 close the page, 15 sends the token, 28 shares and 16 opens a page; any
				// other code is ignored.
				if (method == 1) {
					// 关闭页面
					BingoGameEventActivity.this.finish();
				} else if (method == 15) {
					// 获取token
					sendTokenToJs();
				} else if (method == 28) {
					// 执行分享
					handleShare(arg);
				} else if (method == 16) {
					// 打开网页
					openPage(arg);
				}
			}
		};
		jsBridge.setListener(jsBridgeListener);
		webView.addJavascriptInterface(jsBridge, "android");
		// The client gets this activity so it can queue SSL handlers and track the shared dialog.
		webView.setWebViewClient(new GameEventWebClient(this));
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		};
		webView.setWebChromeClient(webChromeClient);

		// The event must already be stored in SessionManager before launch; a null event or empty
		// URL only shows a toast and leaves the WebView blank.
		gameEvent = SessionManager.getInstance().getGameEvent();
		if (gameEvent == null || TextUtils.isEmpty(gameEvent.getUrl())) {
			ToastUtil.showShortToast(this, "活动数据为空");
		} else {
			LogUtil.i("BingoGameEventActivity->加载url: " + gameEvent.getUrl());
			webView.loadUrl(gameEvent.getUrl());
		}
	}

	/**
	 * Replies with bridge code 1 carrying the common parameters plus the session token; with
	 * org.json a null token removes the key, so the page then gets no token field.
	 */
	private void sendTokenToJs() {
		JSONObject jsonObject = CommonParams.build(this);
		String token = SessionManager.getInstance().getToken();
		try {
			jsonObject.put("token", token);
		} catch (JSONException ignore) {
		}
		jsBridge.sendToJs(1, jsonObject.toString());
	}

	/**
	 * 处理分享
	 */
	private void handleShare(String arg) {
		// Malformed JSON leaves shareInfo null, so it gets the same "incomplete share info" toast
		// as an invalid ShareInfo.
		ShareInfo shareInfo = null;
		try {
			shareInfo = new Gson().fromJson(arg, ShareInfo.class);
		} catch (JsonSyntaxException ignore) {
		}
		if (shareInfo == null || !shareInfo.isValid()) {
			ToastUtil.showShortToast(this, "分享信息不完整");
			return;
		}
		DialogFactory.getInstance().showShareDialog(this, shareInfo);
	}

	/**
	 * Expects JSON like {"url":"...","orientation":2}; a missing orientation defaults to -1 and,
	 * like 0 or below, sends no orientation extra, 2 becomes sensor landscape and any other
	 * positive value is passed on unchanged; invalid JSON is only printed.
	 */
	private void openPage(String arg) {
		try {
			JSONObject object = new JSONObject(arg);
			String url = object.optString("url");
			int orientation = object.optInt("orientation", -1);
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, BingoWebActivity.class);
				intent.putExtra("url", url);
				if (orientation > 0) {
					if (orientation == 2) {
						// 传过来的数2是横屏
						orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
					}
					intent.putExtra("orientation", orientation);
				}
				startActivity(intent);
			} else {
				ToastUtil.showShortToast(this, "url is empty");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceManager.getLayout(this, "activity_bingo_game_event"));
		// initViews must run first because setupWebView uses the webView field it assigns.
		initViews();
		setupWebView();
		adjustWindowSize();
		reportGameShow();
	}

	@Override
	public void onClick(View v) {
		// View IDs are looked up by name at runtime, so the clicked ID is compared against the
		// same lookup.
		if (v.getId() == ResourceManager.getId(this, "layout_bingo_game_event_close")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both references are nulled after cleanup so a second onDestroy pass skips them.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		if (jsBridge != null) {
			jsBridge.release();
			jsBridge = null;
		}
	}
}
