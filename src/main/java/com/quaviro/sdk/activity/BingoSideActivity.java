/*
 * Shows a side panel that lists the session's float windows and loads the selected window's H5
 * page into a WebView next to it. onCreate pins the window to the start edge, copies the callback
 * and window list from SessionManager, sets up the WebView with a JsBridge, then selects and loads
 * the first window. The page sends numbered events through the bridge, and each is dispatched to a
 * helper that closes the panel, updates the stored account, sends the token, shares, opens media
 * or new pages, changes picker limits or switches menu items. SSL errors are queued in sslHandlers
 * and answered through one dialog.
 */
package com.quaviro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.adapter.SideMenuAdapter;
import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.db.AccountDbManager;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.FloatWindow;
import com.quaviro.sdk.inner.bean.ShareInfo;
import com.quaviro.sdk.inner.callback.JsBridge;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.interf.Marker;
import com.quaviro.sdk.pictureselector.GlideEngine;
import com.quaviro.sdk.pictureselector.adapter.PreviewVideoHolder;
import com.quaviro.sdk.pictureselector.config.MediaType;
import com.quaviro.sdk.pictureselector.entity.LocalMedia;
import com.quaviro.sdk.pictureselector.interfaces.OnResultCallbackListener;
import com.quaviro.sdk.pictureselector.model.PictureSelector;
import com.quaviro.sdk.pictureselector.model.SelectionMainModel;
import com.quaviro.sdk.pictureselector.style.StatusBarStyle;
import com.quaviro.sdk.pictureselector.style.WindowAnimStyle;
import com.quaviro.sdk.pictureselector.utils.MediaUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.HttpClient;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.worker.ServiceSyncWorker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BingoSideActivity extends AppCompatActivity implements View.OnClickListener, Marker {

    /**
     * Taken from SessionManager in loadSessionData; it may be null, so the logout branch checks it
     * before calling.
     */
    private BingoSDKCallBack sdkCallBack;
    private RecyclerView recyclerView;
    private SideMenuAdapter sideAdapter;
    /**
     * The same list instance is handed to SideMenuAdapter, so it is cleared and refilled in place
     * rather than replaced, and a notify call then shows the new contents.
     */
    private final List<FloatWindow> windowList = new ArrayList<>();
    private ConstraintLayout webViewLayout;
    private ImageView backButton;

    private JsBridge jsBridge;
    /**
     * Package-visible so SideItemClickListener can check it; onDestroy sets it to null, which is
     * how clicks that arrive late detect a destroyed activity.
     */
    WebView webView;
    /**
     * Time of the last click accepted by isDoubleClick; rejected clicks do not update it.
     */
    private long lastClickTime = 0L;
    /**
     * Held from onShowFileChooser until the picker returns; each result path answers it once and
     * then sets it back to null.
     */
    private ValueCallback<Uri[]> filePickerCallback; // 文件选择回调
    /**
     * Maximum number of files the picker allows; the page sets it through event 27 and the next
     * picker reads it.
     */
    private int fileLimit = 3;
    /**
     * 200 * 1000 * 1000 is 200,000,000, which fits in an int before widening; it is passed to the
     * picker as its maximum file size filter.
     */
    private long videoSizeLimit = 200 * 1000 * 1000;


    /**
     * Must run before initRecycler, because the adapter is built over windowList and its first
     * entry is loaded right away. It also registers this activity as the chat event listener, and
     * onDestroy removes that registration.
     */
    private void loadSessionData() {
        sdkCallBack = SessionManager.getInstance().getSdkCallback();

        List<FloatWindow> floatWindows = SessionManager.getInstance().getFloatWindows();

        windowList.clear();
        windowList.addAll(floatWindows);

        SessionManager.getInstance().getListenerInfo().setOnChatEventListener(this);
    }

    /**
     * mainLayout has to be found before adjustStatusBarPadding runs, because that method sets its
     * padding.
     */
    private void findViews() {
        recyclerView = findViewById(ResourceManager.getId(this, "bingo_recycler_side"));
        webView = findViewById(ResourceManager.getId(this, "bingo_web_side"));
        webViewLayout = findViewById(ResourceManager.getId(this, "bingo_layout_webview"));
        backButton = findViewById(ResourceManager.getId(this, "bingo_iv_side_back"));
        mainLayout = findViewById(ResourceManager.getId(this, "layout_bingo_side_main"));
        adjustStatusBarPadding();
    }

    //根据屏幕旋转方向,调整状态栏一侧的边距
    private void adjustStatusBarPadding() {

        boolean statusBarLeft = false;

        // Only ROTATION_90 counts as the status bar being on the left; ROTATION_270 and both
        // portrait rotations leave the flag false.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            statusBarLeft = true;
            LogUtil.i("状态栏在左边");
        }

        // Only a landscape screen with the status bar on the left gets a 32 dp left inset;
        // landscape at ROTATION_270 and every portrait case get no padding.
        if (ScreenUtil.isLandscape(this)) {
            if (statusBarLeft) {
                mainLayout.setPadding(ScreenUtil.dpToPx(this, 32F), 0, 0, 0);
            } else {
                mainLayout.setPadding(0, 0, 0, 0);
            }


        } else {
            mainLayout.setPadding(ScreenUtil.dpToPx(this, 0F), 0, 0, 0);
        }

    }

    /**
     * Root layout of the panel; it is read by adjustStatusBarPadding.
     */
    private ConstraintLayout mainLayout;

    /**
     * Configures the WebView settings, exposes the JsBridge to the page as "android", and installs
     * the page client and the chrome client. It must run after findViews and before initRecycler
     * loads the first page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setSupportZoom(true);
        // LOAD_NO_CACHE sends every page load to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(true);
        settings.setBuiltInZoomControls(false);// 不使用内置缩放控件
        settings.setUseWideViewPort(true); // 支持viewport
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true); //开启定位权限
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Geolocation data is kept in a private app directory named "geolocation".
        settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());

        jsBridge = new JsBridge(webView);
        // Each known event type maps to one branch below; unknown types are only logged.
        JsBridge.JsBridgeListener jsBridgeListener = new JsBridge.JsBridgeListener() {
            @Override
            public void onEvent(int type, String result) {
                LogUtil.i("H5事件,type: " + type + " result: " + result);
                if (type == 1) {
                    // 关闭页面逻辑
                    finish();
                } else if (type == 11) {
                    //退出账号
                    if (sdkCallBack != null) {
                        sdkCallBack.onLogout();
                    }
                    // After the game is told through the callback, the core switches the account
                    // using its own activity, and then this panel closes.
                    BingoSdkCore.getInstance().changeAccount(BingoSdkCore.getInstance().getActivity());
                    finish();
                } else if (type == 13) {

                    //更新实名制状态
                    Account account = AccountUtil.getCurrentLoginAccount(BingoSdkCore.getInstance().getActivity());
                    if (account != null) {
                        // The flag is set on the current account and saved back, so the stored
                        // account reflects what the page completed; when no account is logged in,
                        // nothing happens.
                        account.setRealName(true);
                        AccountDbManager.getInstance().saveAccount(BingoSdkCore.getInstance().getActivity(), account);
                    }

                } else if (type == 14) {

                    //更新绑定手机号状态
                    Account account = AccountUtil.getCurrentLoginAccount(BingoSdkCore.getInstance().getActivity());
                    if (account != null) {
                        account.setBindPhone(true);
                        AccountDbManager.getInstance().saveAccount(BingoSdkCore.getInstance().getActivity(), account);
                    }
                } else if (type == 15) {
                    //获取token
                    sendToken();
                } else if (type == 28) {
                    //H5 调用分享接口
                    handleShare(result);
                } else if (type == 33) {
                    // Event 33 carries the type of the window whose messages were read.
                    syncReadMessages(result);
                } else if (type == 16) {
                    //新窗口打开网页
                    launchNewWeb(result);
                } else if (type == 25) {
                    //查看图片
                    viewImageFullscreen(result);
                } else if (type == 26) {
                    //聊天页面加载数据
                    startSyncService(result);
                } else if (type == 27) {
                    //文件选择限制
                    handleFileSelectLimit(result);
                } else if (type == 30) {
                    //切换窗口
                    switchToWindow(result);
                }
            }
        };
        // The listener is attached before the bridge is exposed, so no call from the page can
        // reach the bridge without a listener.
        jsBridge.setListener(jsBridgeListener);
        webView.addJavascriptInterface(jsBridge, "android");

        // SideWebViewClient gets this activity so it can share the SSL handler queue and dialog
        // and start intents for schemes other than http and https.
        webView.setWebViewClient(new SideWebViewClient(this));

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                LogUtil.i("onShowFileChooser");
                fileChooserParams.getAcceptTypes(); // 获取接受的文件类型
                // Stored so that the result listener in openFilePicker can answer the WebView
                // later.
                filePickerCallback = callback;
                openFilePicker();
                // Returning true tells the WebView the chooser is handled here, so the callback
                // has to receive a value, an empty array on cancel.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        webView.setWebChromeClient(chromeClient);

    }


    //{"type": 2}
    private void switchToWindow(String result) {
        // Parses a payload such as {"type": 2} and selects that type in the menu through
        // selectWindow.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e("switchToWindow json parse error:" + e.getMessage());
        }
        // A parse failure leaves jsonObject null, so this check covers malformed input.
        if (jsonObject == null) {
            LogUtil.e("switchToWindow json is null");
            return;
        }

        //{"type": 2}
        int wantOpenType = jsonObject.optInt("type", -1);

        // A missing type defaults to -1 and is rejected; type 9 is also rejected, and in
        // SideItemClickListener that type is the share entry rather than a page.
        if (wantOpenType == -1 || wantOpenType == 9) {
            LogUtil.e("switchToWindow type invalid");
            return;
        }
        selectWindow(wantOpenType);
    }

    /**
     * Updates the limits that the next openFilePicker call reads.
     */
    private void handleFileSelectLimit(String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e("handle file select limit error" + e.getMessage());
        }

        if (jsonObject == null) {
            LogUtil.e("handle file select limit json is null");
            return;
        }
//{"limit":3,"videoSize":200000000}
        fileLimit = jsonObject.optInt("limit", 3);
        // Missing keys fall back to the defaults instead of keeping earlier values, so {"limit":5}
        // alone also resets videoSize to 200,000,000.
        videoSizeLimit = jsonObject.optLong("videoSize", 200 * 1000 * 1000);

    }

    //{"status":1,"count":0}
    private void startSyncService(String result) {
        // Status 1 stores the service unread count, calls syncMsg and starts ServiceSyncWorker;
        // status 2 zeroes the count, calls syncMsg and cancels the worker. Any other status,
        // including a missing one (-1), does nothing.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e("startSyncServiceInfo json parse error:" + e.getMessage());
        }
        if (jsonObject == null) {
            LogUtil.e("startSyncServiceInfo json is null");
            return;
        }

        int status = jsonObject.optInt("status", -1); //开启同步数据 1 ；停止  2
        if (status == 1) {
            int count = jsonObject.optInt("count", 0); // 客服未读数,默认0
            SessionManager.getInstance().setUnreadServiceCount(count);
            BingoSdkCore.getInstance().syncMsg();
            ServiceSyncWorker.getInstance().start();
        } else if (status == 2) {
            SessionManager.getInstance().setUnreadServiceCount(0); //客服未读数清零
            BingoSdkCore.getInstance().syncMsg();
            ServiceSyncWorker.getInstance().cancel();
        }

    }

    /**
     * Opens BingoFullImageActivity for the url, or BingoFullVideoActivity when type is 2; any
     * other type, including a missing one, counts as an image.
     */
    private void viewImageFullscreen(String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e("viewImageFullscreen json parse error:" + e.getMessage());
        }
        if (jsonObject == null) {
            LogUtil.e("viewImageFullscreen json is null");
            return;
        }

        String url = jsonObject.optString("url");
        int type = jsonObject.optInt("type", 1); //type 1代表图片,2代表视频
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast(this, "url is empty");
            return;
        }

        Intent intent = new Intent(this, BingoFullImageActivity.class);

        //视频
        if (type == 2) {
            intent = new Intent(this, BingoFullVideoActivity.class);
        }

        intent.putExtra("url", url);
        this.startActivity(intent);
        // Only an enter animation is given for this transition; the panel gets no exit animation.
        overridePendingTransition(ResourceManager.getAnimation(this, "bingo_popup_enter_center"), 0);
    }

    /**
     * Opens BingoWebActivity with the page's url and orientation. The orientation defaults to -1
     * when absent and is passed on unchanged, and malformed JSON is only logged, with no toast.
     */
    private void launchNewWeb(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String url = jsonObject.optString("url");
            int orientation = jsonObject.optInt("orientation", -1);
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, BingoWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("orientation", orientation);
                startActivity(intent);
            } else {
                ToastUtil.showShortToast(this, "url is empty");
            }
        } catch (JSONException e) {
            LogUtil.i(String.format("%s %s 解析json失败: %s", this, "launchNewWeb", e.getMessage()));
        }
    }


    /**
     * A Gson syntax error leaves shareInfo null, so bad JSON and incomplete data end in the same
     * toast; only a ShareInfo that passes isValid opens the share dialog.
     */
    private void handleShare(String result) {
        ShareInfo shareInfo = null;
        try {
            shareInfo = new Gson().fromJson(result, ShareInfo.class);
        } catch (JsonSyntaxException ignore) {
        }
        if (shareInfo == null || !shareInfo.isValid()) {
            ToastUtil.showShortToast(this, "分享信息不完整");
            return;
        }
        DialogFactory.getInstance().showShareDialog(this, shareInfo);
    }


    /**
     * The payload may arrive quoted, so all double quotes are stripped before it is compared with
     * each window type as text. Windows of that type are set to zero unread, and the counts of all
     * other windows are summed into the session total. Example: types 1, 3 and 5 with 2, 5 and 1
     * unread, and payload "3", give a total of 3.
     */
    private void syncReadMessages(String result) {
        String windowType = result.replaceAll("\"", "");

        LogUtil.i("同步已读消息: " + windowType);

        List<FloatWindow> newWindowList = SessionManager.getInstance().getFloatWindows();
        // Without a session window list nothing changes, not even the session total.
        if (newWindowList == null) {
            return;
        }

        //统计未读消息总数
        int totalUnReadMsgCount = 0;

        for (FloatWindow window : newWindowList) {
            if (String.valueOf(window.getType()).equals(windowType)) {
                window.setUnreadMsgCount(0);
                LogUtil.i("类型: " + window.getType() + "\t" + window.getName() + " 消息已全部读取");
            } else {
                totalUnReadMsgCount += window.getUnreadMsgCount();
            }
        }

        SessionManager.getInstance().setUnreadMsgCount(totalUnReadMsgCount);
        BingoSdkCore.getInstance().syncMsg();

        // The refreshed session windows replace the menu contents in place, and a full adapter
        // refresh redraws every row.
        windowList.clear();
        windowList.addAll(newWindowList);
        sideAdapter.notifyDataSetChanged();
    }



    /**
     * Binds windowList to a vertical SideMenuAdapter with SideItemClickListener, then marks the
     * first window selected and loads its page. With an empty list no page loads and the window
     * keeps the wrap-content width from onCreate.
     */
    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        sideAdapter = new SideMenuAdapter(this, windowList);
        sideAdapter.setListener(new SideItemClickListener(this));
        recyclerView.setAdapter(sideAdapter);

        if ((windowList != null) && !windowList.isEmpty()) {
            FloatWindow window = windowList.get(0);

            String url = window.getH5Url();

            window.setSelected(true);
            sideAdapter.notifyItemChanged(0);

            loadH5Page(url);
        }

    }

    /***
     * 设置已选择的页面
     * @param windowType 选择的窗口类型
     */
    public void selectWindow(int windowType) {
        // The adapter picks the item by window type; the page's switch event (30) reaches this
        // through switchToWindow.
        sideAdapter.selectByType(windowType);
    }

    /**
     * Any click within 2000 ms of the last accepted click counts as a double click and does not
     * move lastClickTime. Example: after a click accepted at 0 ms, a click at 1500 ms is rejected
     * and a click at 2500 ms is accepted, because both are measured from 0.
     */
    final boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (timeDiff <= 2000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /***
     * 请求分享信息
     * api/v1/game/share/info
     */
    final void requestShareInfo() {
        // The request uses the core's activity and common params, but the toasts and the share
        // dialog appear on this panel; a result that fails isValid is reported instead of shown.
        Activity activity = BingoSdkCore.getInstance().getActivity();
        HttpClient.request(activity, "/game-app-server-api/api/v1/game/share/info", CommonParams.build(activity), new JsonResponseCallback<ShareInfo>(ShareInfo.class) {
            @Override
            public void onSuccess(int code, ShareInfo result) {
                LogUtil.i("获取分享信息成功: " + result);
                if (!result.isValid()) {
                    ToastUtil.showShortToast(BingoSideActivity.this, "获取分享信息不完整");
                    return;
                }
                DialogFactory.getInstance().showShareDialog(BingoSideActivity.this, result);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.i("获取分享信息失败: " + message);
                ToastUtil.showShortToast(BingoSideActivity.this, "获取分享信息失败:" + message);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.i("获取分享信息错误: " + message);
                ToastUtil.showShortToast(BingoSideActivity.this, "获取分享信息错误:" + message);
            }
        });

    }

    /***
     * 加载H5页面
     * @param url 地址连接
     */
    void loadH5Page(String url) {
        // Shows the web area and the back button, widens the window, then loads the url after
        // CommonUtil.buildUrl has rewritten it.
        webViewLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        String newUrl = CommonUtil.buildUrl(this, url);
        // The window is widened only when a page actually loads; until then it keeps the
        // wrap-content width set in onCreate.
        setWindowSize(true);

        webView.loadUrl(newUrl);
    }




    /**
     * Order matters here. The session data fills windowList before the adapter is built, the views
     * exist before click binding and WebView setup, and the WebView is configured before
     * initRecycler loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceManager.getLayout(this, "activity_bingo_side"));

        //设置沉浸式状态栏
        boolean fitSystemWindows = !ScreenUtil.isLandscape(this);
        // Fitting system windows is requested only in portrait.
        ScreenUtil.setImmersive(getWindow(), fitSystemWindows);

        // The window starts at wrap-content width, and loadH5Page widens it later.
        setWindowSize(false);
        loadSessionData();
        findViews();
        bindClick();
        initWebView();
        initRecycler();
    }


    private void bindClick() {
        backButton.setOnClickListener(this);
    }

    /**
     * Clears the selected flag on every listed window before closing, because those FloatWindow
     * objects came from SessionManager rather than being created here; the close uses the right-in
     * and left-out animations.
     */
    @Override
    public void finish() {
        clearSelection();
        super.finish();
        overridePendingTransition(ResourceManager.getAnimation(this, "bingo_anim_right_in"), ResourceManager.getAnimation(this, "bingo_anim_left_out"));
    }


    /**
     * Destroying the WebView and setting it to null lets SideItemClickListener ignore clicks that
     * arrive after destruction. The bridge is released and this activity stops being the chat
     * event listener, which undoes the registration in loadSessionData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }

        SessionManager.getInstance().getListenerInfo().setOnChatEventListener(null);
    }


    /**
     * Only the back button is bound here, and it closes the panel through finish, so the selection
     * is cleared as well.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceManager.getId(this, "bingo_iv_side_back")) {
            finish();
        }
    }

    /**
     * Each SslErrorHandler reported by SideWebViewClient waits here until the dialog is answered;
     * SslDecisionCallback then proceeds with or cancels all of them and empties the list.
     */
    final List<SslErrorHandler> sslHandlers = new ArrayList<>();
    /**
     * The dialog currently asking about SSL errors; while it is showing, new errors only join the
     * queue.
     */
    BaseDialog sslDialog;


    /**
     * Height is the full screen height in landscape and 60% of it in portrait. When expanded, the
     * width is 60% of the screen width in landscape or 90% in portrait; otherwise it is
     * wrap-content. Example: a 2400 by 1080 landscape screen gives 1440 by 1080 when expanded, and
     * a 1080 by 2400 portrait screen gives 972 by 1440. The window is pinned to the start edge,
     * and touches outside it do not close it.
     */
    private void setWindowSize(boolean expanded) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int srcWidth = dm.widthPixels;
        int srcHeight = dm.heightPixels;

        int width = 0;
        int height = 0;

        if (ScreenUtil.isLandscape(this)) {
            height = srcHeight;
            width = (int) (srcWidth * 0.6);
        } else {
            width = (int) (srcWidth * 0.9);
            height = (int) (srcHeight * 0.6);
        }

        layoutParams.height = height;

        if (expanded) {
            layoutParams.width = width;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.gravity = Gravity.START;
        getWindow().setAttributes(layoutParams);

        setFinishOnTouchOutside(false);

    }


    /***
     * 发送token给h5
     */
    private void sendToken() {
        // Sends the common parameter object with the session token added under "token" to the page
        // as message type 1; with org.json, putting a null token leaves the key out.
        String token = SessionManager.getInstance().getToken();

        JSONObject tokenJSON = CommonParams.build(this);
        try {
            tokenJSON.put("token", token);
        } catch (JSONException e) {
        }
        jsBridge.sendToJs(1, tokenJSON.toString());
    }

    /**
     * Only resets the flags; the adapter is not notified because the method is called only from
     * finish.
     */
    private void clearSelection() {
        if (windowList.isEmpty()) return;
        for (FloatWindow window : windowList) {
            window.setSelected(false);
        }
    }

    /***
     * 打开文件选择器
     */
    private void openFilePicker() {

        // Opens the gallery for all media types with the current fileLimit and videoSizeLimit, and
        // converts the chosen items into URIs for filePickerCallback.
        OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener() {
            @Override
            public void onResult(List result) {
                // If the activity was destroyed or the callback was already answered, the result
                // is dropped.
                if (webView == null || filePickerCallback == null) {
                    return;
                }

                // An empty array, not null, completes the pending WebView request with no files.
                if (result == null || result.isEmpty()) {
                    // 用户取消了文件选择
                    filePickerCallback.onReceiveValue(new Uri[]{});
                    filePickerCallback = null;
                    return;
                }

                // Each item keeps its position: a content path is parsed as it is, and any other
                // path is treated as a local file and turned into a file URI.
                Uri[] uris = new Uri[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    LocalMedia localMedia = (LocalMedia) result.get(i);
                    if (MediaUtil.isContent(localMedia.getPath())) {
                        //content://media/external/images/media/19331 URI
                        uris[i] = Uri.parse(localMedia.getPath());
                    } else {
                        uris[i] = Uri.fromFile(new File(localMedia.getPath()));
                    }

                }
                filePickerCallback.onReceiveValue(uris);
                filePickerCallback = null;
            }


            @Override
            public void onCancel() {
                LogUtil.i("chose file onCancel");
                // 用户取消了文件选择
                if (filePickerCallback != null) {
                    filePickerCallback.onReceiveValue(new Uri[]{});
                    filePickerCallback = null;
                }
            }
        };

        WindowAnimStyle windowAnimStyle = new WindowAnimStyle();
        windowAnimStyle.of(ResourceManager.getAnimation(this, "bingo_ps_anim_enter"), ResourceManager.getAnimation(this, "bingo_ps_anim_exit"));

        final StatusBarStyle statusBarStyle = new StatusBarStyle();
        statusBarStyle.of(false, ContextCompat.getColor(this, ResourceManager.getColor(this, "color_bingo_ps_grey")), ContextCompat.getColor(this, ResourceManager.getColor(this, "color_bingo_ps_grey")));

        // The limits are the values last set by the page through event 27, or the defaults of 3
        // files and 200,000,000 for the size filter.
        SelectionMainModel mainModel = PictureSelector.create(BingoSideActivity.this)
                .openGallery(MediaType.ALL)
                .setImageEngine(GlideEngine.create())
                .registry(PreviewVideoHolder.class)
                .setWindowAnimStyle(windowAnimStyle)
                .setFilterMaxFileSize(videoSizeLimit)
                .setMaxSelectNum(fileLimit, fileLimit, true);

        mainModel.setStatusBarStyle(statusBarStyle);
        mainModel.forResult(onResultCallbackListener);

    }
}
