/*
 * init fetches the game config. A null, failed or erroring answer goes to onInitFailed, whose
 * retry button calls init again with the stored initOptions. A good answer stores the Game in
 * SessionManager and runs onGameLoaded, which reports the app open and starts the OAID lookup
 * after the cert fetch. It also starts CsjSdkManager when the game has a Csj config, checks for an
 * update and, if the options ask for it, runs autoLogin. isLogin and autoLogin both read the
 * current account through AccountUtil. Token-login results go to the login callback held in
 * SessionManager. Role events are stored in the session and forwarded to the RoleEventChannel,
 * which getDataLogger also returns.
 */
package com.quaviro.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.activity.BingoChangeAccountActivity;
import com.quaviro.sdk.activity.BingoUpdateActivity;
import com.quaviro.sdk.activity.BingoWebActivity;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.bean.RoleEventType;
import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.csj.CsjSdkManager;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.CsjConfig;
import com.quaviro.sdk.inner.bean.Game;
import com.quaviro.sdk.inner.bean.PayInfo;
import com.quaviro.sdk.inner.bean.UpdateBean;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.LoginResultCallback;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DeviceUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.OaidHelper;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.interf.DataLogger;
import com.quaviro.sdk.interf.ReferReader;
import com.quaviro.sdk.interf.ReferReaderImpl;
import com.quaviro.sdk.interf.SdkDelegate;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.web.HttpClient;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pure channel: the SDK's own init, login, role events and payment page, with no third-party
 * channel SDK behind it.
 */
public class ChannelImplBingo implements SdkDelegate {

    /**
     * The same instance is returned by getDataLogger, so role reports and data logging share one
     * object.
     */
    private final RoleEventChannel roleEventChannel = new RoleEventChannel();
    /**
     * Read at init only for the log line, and handed out by getReferReader.
     */
    private final ReferReaderImpl referReader = new ReferReaderImpl();
    /**
     * Kept from the latest init call so that the fail dialog's retry and onGameLoaded's auto-login
     * check use the same options; it is null until init runs.
     */
    private InitOptions initOptions;

    public ChannelImplBingo() {
    }

    /**
     * Reads bingoconf.xml, then fetches the game config. A failed fetch shows the init-fail dialog,
     * whose retry runs init again.
     */
    @Override
    public void init(final Activity activity, final InitOptions initOptions, final BingoSDKCallBack bingoSDKCallBack) {
        // Stored before the request so that onGameLoaded, which reads isAutoLogin, and a later
        // retry both see it.
        this.initOptions = initOptions;
        // Loads the config through SessionManager (which also sets the server url) and checks the
        // required ids.
        LogUtil.i("init game: " + referReader.getGameId(activity) + "\tpartner: " + referReader.getPartnerId(activity)
                + "\tchannel: " + referReader.getChannelId(activity) + "\tdispatch: " + referReader.getDispatchId(activity));
        // CommonParams supplies the shared request fields, and the answer's data is parsed into a
        // Game.
        HttpClient.request(activity, "/game-app-server-api/api/v1/sys/game/config", CommonParams.build(activity),
                new JsonResponseCallback<Game>(Game.class) {
                    @Override
                    public void onSuccess(int code, Game game) {
                        // A successful answer with no data is treated as a failure and offers a
                        // retry.
                        if (game == null) {
                            onInitFailed(activity, code, "游戏配置为空", bingoSDKCallBack);
                            return;
                        }
                        // The game is stored before onGameLoaded runs, so later session readers
                        // find it.
                        SessionManager.getInstance().setGame(game);
                        // The game's config is in: the account screen may offer one-key login.
                        SessionManager.getInstance().setInGame(true);
                        onGameLoaded(activity, game);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed answer and a request error both take the same retry path.
                        onInitFailed(activity, code, msg, bingoSDKCallBack);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onInitFailed(activity, code, msg, bingoSDKCallBack);
                    }
                });
    }

    /**
     * bingoSDKCallBack is only carried through, so the retried init gets the same callback; each
     * failure shows a new dialog.
     */
    private void onInitFailed(final Activity activity, int code, String msg, final BingoSDKCallBack bingoSDKCallBack) {
        LogUtil.e("初始化失败: " + code + "\t" + msg);
        DialogFactory.getInstance().showInitFailDialog(activity, code, msg, new ResultCallback() {
            @Override
            public void onResult(int result, String message) {
                // 0 is the retry button, 1 cancel.
                if (result == 0) {
                    // Reads the initOptions field at the time of the click, not a captured copy.
                    init(activity, initOptions, bingoSDKCallBack);
                }
            }
        });
    }

    private void onGameLoaded(Activity activity, Game game) {
        // The application context outlives the activity, which matters for the async OAID callback
        // and the Csj init.
        final Context context = activity.getApplicationContext();
        WebFlowHelper.reportAppOpen(context);
        // OaidHelper starts once the cert has come (or failed to come).
        WebFlowHelper.fetchOaidCert(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                new OaidHelper(new OaidHelper.OaidCallback() {
                    @Override
                    public void onOaidResult(String oaid) {
                        // The OAID is kept in DeviceUtil for later reads.
                        DeviceUtil.setOaid(oaid);
                    }
                }).initOaid(context, SessionManager.getInstance().getOaidCert());
            }
        });
        CsjConfig csjConfig = game.getCsjConfig();
        // With no Csj config in the game answer, the ad SDK is not started.
        if (csjConfig != null) {
            CsjSdkManager.getInstance().init(context, csjConfig.getCsjAppId(), DeviceUtil.getAppName(context));
        }
        // The update check and auto-login are started one after the other, and each handles its
        // own answer.
        checkUpdate(activity);
        if (initOptions.isAutoLogin()) {
            autoLogin(activity);
        }
    }

    /**
     * An answer with a download url opens the update screen.
     */
    private void checkUpdate(final Activity activity) {
        JSONObject params = CommonParams.build(activity);
        try {
            // The server compares it with its newest version.
            params.put("versionCode", PackageInfoCompat.getLongVersionCode(
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // A failed lookup is only logged, and the request goes out without versionCode.
            LogUtil.e("versionCode: " + e.getMessage());
        }
        HttpClient.request(activity, "/game-app-server-api/api/v1/sys/game/version", params,
                new JsonResponseCallback<UpdateBean>(UpdateBean.class) {
                    @Override
                    public void onSuccess(int code, UpdateBean updateBean) {
                        // A missing answer or an empty download url means there is no update, so
                        // nothing is opened.
                        if (updateBean == null || TextUtils.isEmpty(updateBean.getDownloadUrl())) {
                            LogUtil.i("no update");
                            return;
                        }
                        Intent intent = new Intent(activity, BingoUpdateActivity.class);
                        // Intent.putExtra only takes Serializable or Parcelable objects, so
                        // UpdateBean must be one of them.
                        intent.putExtra("data", updateBean);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Update failures are only logged and do not affect init or login.
                        LogUtil.e("检查更新失败: " + code + "\t" + msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e("检查更新错误: " + code + "\t" + msg);
                    }
                });
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onResume(Activity activity) {
        // Each resume makes this activity the current one held by BingoSdkCore.
        BingoSdkCore.getInstance().setActivity(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRoleEvent(Activity activity, int roleEventType, RoleEventOptions roleEventOptions) {
        // The options are stored for every event type, including ones not matched below.
        SessionManager.getInstance().setRoleEventOptions(roleEventOptions);
        // Types other than create, upgrade and login are stored but not reported.
        if (roleEventType == RoleEventType.ROLE_CREATE) {
            roleEventChannel.reportRoleCreate(roleEventOptions);
        } else if (roleEventType == RoleEventType.ROLE_UPGRADE) {
            roleEventChannel.reportRoleLevelUp(roleEventOptions);
        } else if (roleEventType == RoleEventType.ROLE_LOGIN) {
            roleEventChannel.reportRoleLogin(roleEventOptions);
        }
    }

    /**
     * A login puts its token in the session; an imported account has none, and a logout clears it.
     */
    @Override
    public boolean isLogin() {
        // Both conditions must hold: for example, an account on disk with an empty session token
        // gives false.
        return AccountUtil.getCurrentLoginAccount(BingoSdkCore.getInstance().getContext()) != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getToken());
    }

    /**
     * Logs the current account in with its stored token; without one, or when the token is
     * refused, the account screen opens.
     */
    @Override
    public void autoLogin(final Activity activity) {
        Account account = AccountUtil.getCurrentLoginAccount(activity);
        // With no account or no stored token, the account screen opens and no request is sent.
        if (account == null || TextUtils.isEmpty(account.getToken())) {
            activity.startActivity(new Intent(activity, BingoChangeAccountActivity.class));
            return;
        }
        JSONObject params = CommonParams.build(activity);
        try {
            // The account's uid goes out under the name userName.
            params.put("userName", account.getUid());
            params.put("token", account.getToken());
        } catch (JSONException e) {
        }
        // The account's stored token is sent, not the session one that isLogin checks.
        HttpClient.request(activity, "/game-app-server-api/api/v1/account/user/login/token", params,
                new JsonResponseCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(int code, UserInfo userInfo) {
                        // The callback is read when the answer arrives; if none is set, the result
                        // is dropped.
                        LoginResultCallback callback = SessionManager.getInstance().getLoginResultCallback();
                        if (callback != null) {
                            callback.onLoginResult(true, null, userInfo);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Both failure and error show the server message and fall back to the
                        // account screen.
                        ToastUtil.showShortToast(activity, msg);
                        activity.startActivity(new Intent(activity, BingoChangeAccountActivity.class));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShortToast(activity, msg);
                        activity.startActivity(new Intent(activity, BingoChangeAccountActivity.class));
                    }
                });
    }

    @Override
    public DataLogger getDataLogger() {
        return roleEventChannel;
    }

    @Override
    public ReferReader getReferReader() {
        return referReader;
    }

    /**
     * Opens the cashier page of the order in the SDK's web screen.
     */
    public void pay(Activity activity, RechargeOptions rechargeOptions, PayInfo payInfo) {
        Intent intent = new Intent(activity, BingoWebActivity.class);
        // The web screen gets only the order's pay url, under the "url" extra.
        intent.putExtra("url", payInfo.getPayUrl());
        activity.startActivity(intent);
    }
}
