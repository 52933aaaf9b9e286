/*
 * Holds the SDK's single process-wide state: the current activity, the application context, the
 * init options, the channel and the floating ball. initSdk must run first. It stores this state
 * and registers the game's callback and the login-result callback on SessionManager, then creates
 * and initialises the channel. A successful result on that callback runs onLoginSuccess, which
 * stores the account, reports events, shows the welcome, real-name and bind dialogs, starts the
 * heartbeat workers, and loads the floating ball and the game event. changeAccount and release
 * stop those workers again.
 */
package com.quaviro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.sdk.activity.BingoChangeAccountActivity;
import com.quaviro.sdk.activity.BingoGameEventActivity;
import com.quaviro.sdk.activity.BingoVoucherActivity;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.csj.RewardVideoAdHelper;
import com.quaviro.sdk.impl.ChannelFactory;
import com.quaviro.sdk.impl.ChannelImplBingo;
import com.quaviro.sdk.inner.bean.FloatWindow;
import com.quaviro.sdk.inner.bean.GameEvent;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.LoginResultCallback;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.Preconditions;
import com.quaviro.sdk.interf.ReferReader;
import com.quaviro.sdk.interf.ReferReaderImpl;
import com.quaviro.sdk.interf.SdkDelegate;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.view.FloatingView;
import com.quaviro.sdk.web.FormatResponse;
import com.quaviro.sdk.web.HttpClient;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;
import com.quaviro.sdk.worker.HeartbeatWorker;
import com.quaviro.sdk.worker.MessageSyncWorker;
import com.quaviro.sdk.worker.ServiceSyncWorker;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

/**
 * What the game calls: initSdk starts the SDK; the other members join its parts. Login results
 * from every login path arrive at the one LoginResultCallback registered in initSdk.
 */
public class BingoSdkCore {
    /**
     * volatile so that the double-checked creation in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile BingoSdkCore instance;

    /**
     * Null until initSdk; getReferReader falls back to a new ReferReaderImpl while it is null.
     */
    ChannelImplBingo channel;
    BaseDialog loadingDialog;

    /**
     * Weak, so a finished activity can be collected; getActivity then returns null, and the login
     * and voucher steps stop early.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Application context taken in initSdk, which stays valid after the activity is gone; it is
     * null before initSdk, and the number getters pass it on as is.
     */
    private Context context;
    /**
     * Null before initSdk; changeAccount and showFloatingView read it, so both need initSdk to
     * have run.
     */
    private InitOptions initOptions;
    /**
     * Null until the float-window list comes back non-empty; syncMsg does nothing while it is
     * null.
     */
    private FloatingView floatingView;
    private boolean showRealName;
    private boolean showBind;

    /**
     * The post-login step: stores the account, greets the user, shows the pending dialogs and
     * starts the workers, the floating ball and the game event.
     */
    private final LoginResultCallback loginResultCallback = new LoginResultCallback() {
        @Override
        public void onLoginResult(boolean success, String message, UserInfo userInfo) {
            LogUtil.i("onLoginResult: " + success + "\t" + message);
            // Failed logins, and successes without a user, are only logged.
            if (success && userInfo != null) {
                onLoginSuccess(userInfo);
            }
        }
    };

    private BingoSdkCore() {
    }

    public static BingoSdkCore getInstance() {
        // Double-checked locking: the unlocked check keeps later calls from taking the lock, and
        // the second check inside the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (BingoSdkCore.class) {
                if (instance == null) {
                    instance = new BingoSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initSdk(Activity activity, InitOptions initOptions, BingoSDKCallBack callBack) {
        Preconditions.checkActivity(activity);
        Preconditions.checkCallBack(callBack);
        this.activityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.initOptions = initOptions;
        // Both callbacks are registered on SessionManager before channel.init runs.
        SessionManager.getInstance().setSdkCallback(callBack);
        SessionManager.getInstance().setLoginResultCallback(loginResultCallback);
        // A new channel is created on every initSdk call and replaces any earlier one.
        channel = ChannelFactory.create().getBingoChannelImpl();
        channel.init(activity, initOptions, callBack);
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Called by the channel's onResume, so dialogs and screens open over the activity in front.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Context getContext() {
        return context;
    }

    public SdkDelegate getChannelImpl() {
        return channel;
    }

    /**
     * Before initSdk (the splash runs first) the ids come from the config SessionManager loaded.
     */
    private ReferReader getReferReader() {
        return channel != null ? channel.getReferReader() : new ReferReaderImpl();
    }

    public int getAppNumber() {
        return getReferReader().getGameId(context);
    }

    public int getTeamCompanyNumber() {
        return getReferReader().getPartnerId(context);
    }

    public String getChannelNumber() {
        return getReferReader().getChannelId(context);
    }

    public String getDispatchNumber() {
        return getReferReader().getDispatchId(context);
    }

    public void dismissLoadingDialog() {
        // Leaves the dialog alone when none is set or it is already hidden, and clears the field
        // in every case.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 切换账号: logs the current account out, stops the workers and clears the red dot that the
     * post-login step started and, when the init options ask for it, opens the account screen.
     */
    public void changeAccount(Activity activity) {
        AccountUtil.logout(activity);
        cancelWorkers();
        // Zeroing both unread counts before syncMsg makes the sum 0, so the red dot is hidden even
        // though the ball stays attached.
        SessionManager.getInstance().setUnreadMsgCount(0);
        SessionManager.getInstance().setUnreadServiceCount(0);
        syncMsg();
        if (initOptions.isShowLoginWhenChangeAccount()) {
            activity.startActivity(new Intent(activity, BingoChangeAccountActivity.class));
        }
    }

    /**
     * Opens the voucher screen when vouchers are queued. The paused flag keeps further voucher
     * posts away until the screen finishes.
     */
    public void showVoucher() {
        List queue = SessionManager.getInstance().getVouchers();
        Activity activity = getActivity();
        // Returns when the queue is empty or the activity was collected, with the paused flag
        // untouched.
        if (queue.isEmpty() || activity == null) {
            LogUtil.i("no voucher to show");
            return;
        }
        SessionManager.getInstance().setPaused(true);
        activity.startActivity(new Intent(activity, BingoVoucherActivity.class));
    }

    /**
     * The red dot shows while unread side-menu messages or customer-service messages remain.
     */
    public void syncMsg() {
        // Example: 2 unread side-menu messages and 0 service messages give 2, so the dot shows;
        // only 0 and 0 hide it.
        int count = SessionManager.getInstance().getUnreadMsgCount() + SessionManager.getInstance().getUnreadServiceCount();
        if (floatingView != null) {
            floatingView.setRedDotVisible(count > 0);
        }
    }

    /**
     * Stops the workers, drops queued dialogs, removes the floating ball and releases the ad
     * helper.
     */
    public void release() {
        // Unlike changeAccount, this leaves the account logged in and the unread counts as they
        // are.
        cancelWorkers();
        DialogFactory.getInstance().clearDialogCache();
        if (floatingView != null) {
            floatingView.detachWindow();
            floatingView = null;
        }
        RewardVideoAdHelper.getInstance().release();
    }

    /**
     * Stops the two heartbeat tasks that onLoginSuccess starts, along with the service and message
     * syncs.
     */
    private void cancelWorkers() {
        HeartbeatWorker.getInstance().cancelOnlineHeartbeat();
        HeartbeatWorker.getInstance().cancelReportStateSync();
        ServiceSyncWorker.getInstance().cancel();
        MessageSyncWorker.getInstance().cancel();
    }

    public void setShowRealName(boolean showRealName) {
        this.showRealName = showRealName;
    }

    public void setShowBind(boolean showBind) {
        this.showBind = showBind;
    }

    private void onLoginSuccess(UserInfo userInfo) {
        final Activity activity = getActivity();
        // The activity may have been collected; then the login is not stored, and no dialogs or
        // workers start.
        if (activity == null) {
            LogUtil.e("login success without an activity");
            return;
        }
        String userName = userInfo.getUserName();
        AccountUtil.login(activity, userName, userInfo.getPassword(), userInfo, userName);
        // The role name doubles as the token in the side menu and in page urls.
        SessionManager.getInstance().setRoleName(userInfo.getToken());
        // The register event goes out only for a user not yet reported; loginEvent's last flag is
        // true in exactly that case.
        if (!userInfo.isRegisterReported()) {
            WebFlowHelper.registerEvent(activity, userName, userInfo.isRealName());
        }
        WebFlowHelper.loginEvent(activity, userName, !userInfo.isRegisterReported());

        DialogFactory.getInstance().showWelcomeDialog(activity, userName, new ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // 6: the welcome dialog's change button.
                if (code == 6) {
                    // The game hears onLogout before changeAccount logs the user out and, with the
                    // init option set, reopens the account screen; any code other than 6 is
                    // ignored.
                    BingoSDKCallBack callBack = SessionManager.getInstance().getSdkCallback();
                    if (callBack != null) {
                        callBack.onLogout();
                    }
                    changeAccount(activity);
                }
            }
        });
        // The real-name and bind checks, the voucher query and the workers start right after the
        // welcome dialog is asked to show, without waiting for its answer.
        WebFlowHelper.showRealNameIfNeeded(activity);
        WebFlowHelper.showBindPhoneIfNeeded(activity);
        WebFlowHelper.queryVouchers(activity, false);
        HeartbeatWorker.getInstance().startOnlineHeartbeat();
        HeartbeatWorker.getInstance().startReportStateSync();
        // The float windows and the game event are two separate requests, so their answers can
        // arrive in either order.
        loadFloatWindows(activity);
        loadGameEvent(activity);
    }

    /**
     * Fetches the side-menu entries; the floating ball shows once there is at least one.
     */
    private void loadFloatWindows(final Activity activity) {
        // The anonymous TypeToken subclass keeps the nested generic type, which Gson needs in
        // order to parse data as a list of FloatWindow.
        Type type = new TypeToken<FormatResponse<List<FloatWindow>>>() {
        }.getType();
        HttpClient.request(activity, "/game-app-server-api/api/v1/game/float/window", CommonParams.build(activity),
                new JsonResponseCallback<List<FloatWindow>>(type) {
                    @Override
                    public void onSuccess(int code, List<FloatWindow> data) {
                        // An empty or missing list leaves the ball off and keeps the stored
                        // windows and unread count unchanged.
                        if (data == null || data.isEmpty()) {
                            LogUtil.i("float window list is empty");
                            return;
                        }
                        SessionManager.getInstance().setFloatWindows(data);
                        // Unread side-menu messages count toward the red dot, as the side menu counts them.
                        int unread = 0;
                        // Example: windows with 1 and 2 unread messages store an unread count of
                        // 3.
                        for (FloatWindow window : data) {
                            unread += window.getUnreadMsgCount();
                        }
                        SessionManager.getInstance().setUnreadMsgCount(unread);
                        showFloatingView(activity);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.e("获取悬浮窗配置失败: " + code + "\t" + msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e("获取悬浮窗配置错误: " + code + "\t" + msg);
                    }
                });
    }

    private void showFloatingView(Activity activity) {
        // A previous ball is detached first, so a second login never leaves two balls attached.
        if (floatingView != null) {
            floatingView.detachWindow();
        }
        floatingView = new FloatingView(activity);
        floatingView.attachWindow(initOptions.getDefaultFloatingLocation());
        // Runs after attachWindow, so the unread count stored just before sets the red dot on the
        // new ball.
        syncMsg();
    }

    /**
     * Stores the game event and opens its page when it has a url.
     */
    private void loadGameEvent(final Activity activity) {
        HttpClient.request(activity, "/game-app-server-api/api/v1/game/event", CommonParams.build(activity),
                new JsonResponseCallback<GameEvent>(GameEvent.class) {
                    @Override
                    public void onSuccess(int code, GameEvent gameEvent) {
                        // Stored even when null, which overwrites any earlier event; the page
                        // opens only when the url is non-empty.
                        SessionManager.getInstance().setGameEvent(gameEvent);
                        if (gameEvent != null && !TextUtils.isEmpty(gameEvent.getUrl())) {
                            activity.startActivity(new Intent(activity, BingoGameEventActivity.class));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.e("获取游戏活动失败: " + code + "\t" + msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e("获取游戏活动错误: " + code + "\t" + msg);
                    }
                });
    }
}
