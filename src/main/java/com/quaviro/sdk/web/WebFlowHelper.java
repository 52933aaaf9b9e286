/*
 * Static helpers behind the SDK's account-side server flows: app-open reporting, real-name
 * verification, phone binding, heartbeat, customer-service, voucher and report-state syncs, and
 * fetching the OAID certificate. Most methods build a JSON body, usually from CommonParams, send
 * it through HttpClient to a fixed server path, and react in a callback. The callbacks update
 * SessionManager, the account database, shared preferences, dialogs or the channel's data logger.
 * The show…IfNeeded methods choose from the game's type setting and a per-user daily timestamp
 * whether to open a dialog. That dialog's listeners validate input and call submitRealName or the
 * phone helpers, which report back through ResultCallback codes. Shared static state is
 * MAIN_HANDLER plus the retry counter and delay used by the app-open retries.
 */
package com.quaviro.sdk.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.db.AccountDbManager;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.CheckMobileExist;
import com.quaviro.sdk.inner.bean.CustomerServiceBean;
import com.quaviro.sdk.inner.bean.EmptyBean;
import com.quaviro.sdk.inner.bean.Game;
import com.quaviro.sdk.inner.bean.OnlineBean;
import com.quaviro.sdk.inner.bean.OrderInfo;
import com.quaviro.sdk.inner.bean.RealNameResult;
import com.quaviro.sdk.inner.bean.ReportState;
import com.quaviro.sdk.inner.bean.Vouchers;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.consts.ChannelType;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.inner.util.DateUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.SharedPrefsUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.interf.SdkDelegate;
import com.quaviro.sdk.log.EventLog;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.worker.HeartbeatWorker;
import com.quaviro.sdk.worker.ServiceSyncWorker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebFlowHelper {

    /**
     * Bound to the main looper, so tasks posted here (app-open retries, voucher display, game
     * exit) run on the UI thread, whichever thread posts them.
     */
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Count of app-open retries run so far. Retry tasks increment it, and LogStartCallback
     * schedules no further retry once it reaches 3.
     */
    static int retryCount = 0;
    /**
     * Wait before the next app-open retry: it starts at 5000 ms and grows by 5000 ms each time a
     * retry task runs.
     */
    static long retryDelayMs = 5000L;


    /**
     * 上报应用启动日志
     */
    public static void reportAppOpen(final Context context) {
        // Uses the basic parameter set rather than the per-user one built below. LogStartCallback
        // reruns this whole method on failure or error.
        final JSONObject params = CommonParams.buildBasic(context);
        HttpClient.request(context, "/game-app-server-api/api/v1/sys/log/app/open", params,
                new LogStartCallback(EmptyBean.class, context));

        // Separately from the request, a launch_game event carrying the session's pending tip
        // under ext is logged. It does not wait for the server, and each retry logs it again.
        JSONObject userParams = CommonParams.build(context);
        try {
            String pendingTip = SessionManager.getInstance().getPendingTip();
            LogUtil.i("reportStartData ext: " + pendingTip);
            userParams.put("ext", pendingTip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLog.newInstance().log(context, "launch_game", userParams);
    }

    /**
     * 实名认证
     */
    public static void submitRealName(
            final Activity activity,
            final Button button,
            String idCard,
            String realName,
            final BaseDialog dialog,
            final ResultCallback callback) {

        // The body is the common parameters plus name and ID number; a JSONException here is
        // swallowed, leaving those keys out.
        JSONObject params = CommonParams.build(activity);
        try {
            params.put("realName", realName);
            params.put("idCard", idCard);
        } catch (JSONException e) {
        }

        // A loading dialog covers the request, and each of the three callback branches dismisses
        // it.
        final BaseDialog loadingDialog = DialogFactory.getInstance()
                .showLoadingDialog(activity, null);
        // Codes sent to callback: 0 means verified and play continues, 2 means verified but play
        // must stop, 1 means rejected or the request failed.
        HttpClient.request(activity, "/game-app-server-api/api/v1/account/user/realname/auth", params,
                new JsonResponseCallback<RealNameResult>(RealNameResult.class) {
                    @Override
                    public void onSuccess(int errorCode, RealNameResult bean) {
                        LogUtil.i("实名认证成功: " + bean);
                        ToastUtil.showShortToast(activity, "实名认证成功");
                        loadingDialog.dismiss();
                        // On any successful response the real-name dialog closes and the submit
                        // button, disabled at submission, is re-enabled before a follow-up dialog
                        // appears.
                        dialog.dismiss();
                        button.setEnabled(true);

                        // The current account is marked verified and saved; showRealNameIfNeeded
                        // returns early for accounts whose isRealName() is true.
                        Account account = AccountUtil.getCurrentLoginAccount(activity);
                        if (account != null) {
                            account.setRealName(true);
                            AccountDbManager.getInstance().saveAccount(activity, account);
                        }

                        // 检查是否允许继续游戏
                        if (bean != null && !bean.isContinueGame()) {
                            // Reached only when bean is non-null and isContinueGame() is false, so
                            // a null bean takes the success branch. This local dialog shadows the
                            // real-name dialog parameter, and its cancel button is relabelled to
                            // end the game.
                            BaseDialog dialog = DialogFactory.getInstance()
                                    .showAntiAddictionDialogCancelable(activity, bean.getMessage(), false, false);
                            if (dialog != null) {
                                dialog.setText(ResourceManager.getId(activity, "btn_cancel"), "结束游戏");
                                dialog.setOnClickListener(ResourceManager.getId(activity, "btn_cancel"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Ending the game releases the SDK core first, then
                                                // exits the VM 200 ms later from the main handler.
                                                BingoSdkCore.getInstance().release();
                                                MAIN_HANDLER.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        System.exit(0);
                                                    }
                                                }, 200L);
                                            }
                                        });
                            }
                            // Code 2: verified, but play may not go on.
                            if (callback != null) {
                                // The server message is passed on. The heartbeat dialog's callback
                                // treats 2 like 0 and closes its dialog.
                                callback.onResult(2, bean.getMessage());
                            }
                        } else {
                            // Success path: notify the SDK callback, schedule the voucher display
                            // and log realNameSuccess, then start the online heartbeat and
                            // report-state sync.
                            onRealNameSuccess();
                            HeartbeatWorker.getInstance().startOnlineHeartbeat();
                            HeartbeatWorker.getInstance().startReportStateSync();
                            if (callback != null) {
                                callback.onResult(0, "实名成功");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        // Failure and error are handled alike. The loading dialog closes, but the
                        // real-name dialog stays open and the button is re-enabled for another
                        // try. The caller gets 1, and the SDK callback gets onRealNameFinished(1).
                        loadingDialog.dismiss();
                        button.setEnabled(true);
                        ToastUtil.showShortToast(activity, errMsg);
                        if (callback != null) {
                            callback.onResult(1, "实名失败");
                        }
                        onRealNameFailed();
                    }

                    @Override
                    public void onError(int httpCode, String errorMsg) {
                        loadingDialog.dismiss();
                        button.setEnabled(true);
                        ToastUtil.showShortToast(activity, errorMsg);
                        if (callback != null) {
                            callback.onResult(1, "实名失败");
                        }
                        onRealNameFailed();
                    }
                });
        // Blocks repeat submissions after the request is handed to HttpClient; each callback
        // branch turns the button back on.
        button.setEnabled(false);
    }

    /**
     * 记录用户省份信息
     * <p>
     * 根据IP地址获取省份和城市并保存
     */
    public static void recordProvince(final Context context) {
        // A lookup address from the loaded config overrides the built-in default. A missing or
        // empty value, where get() returns null or "", falls back to the default.
        String lookupUrl = (String) SessionManager.getInstance().loadConfig(context).get("ip_lookup_url");
        String url = TextUtils.isEmpty(lookupUrl) ? "https://whois.pconline.com.cn/ipJson.jsp" : lookupUrl;
        HttpClient.requestUrl(url, new HashMap<String, String>(), new RawResponseCallback() {
            @Override
            public void onSuccess(String body) {
                // The raw response body goes to CommonUtil's extractors and is not parsed as the
                // JSON envelope the other requests use.
                String province = CommonUtil.extractProvince(body);
                String city = CommonUtil.extractCity(body);
                // Saves only when at least one of the two was found; the other is written as
                // whatever its extractor returned.
                if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                    return;
                }

                SharedPreferences.Editor sp = SharedPrefsUtil.edit(context);
                sp.putString("province", province)
                        .putString("city", city)
                        .apply();
            }

            // Lookup failures are ignored, so previously saved values stay.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 上报注册事件到数据统计平台
     */
    public static void registerEvent(final Context context, String userId, boolean isRealName) {
        // Forwards only to the channel implementation's data logger, and does nothing when no
        // channel is set.
        SdkDelegate channel = BingoSdkCore.getInstance().getChannelImpl();
        if (channel != null) {
            LogUtil.i("Register event");
            channel.getDataLogger().onRegister(userId, isRealName);
        }
    }

    /**
     * 上报登录事件到数据统计平台
     */
    public static void loginEvent(final Context context, final String userId, boolean isNewUser) {
        final boolean sdkEnabled = SessionManager.getInstance().getSdkEnabled();
        // A new user clears the is_first_run flag before any event is reported.
        if (isNewUser) {
            SharedPreferences.Editor sp = SharedPrefsUtil.edit(context);
            sp.putBoolean("is_first_run", false)
                    .apply();
        }

        final SdkDelegate channel = BingoSdkCore.getInstance().getChannelImpl();
        LogUtil.i("Login event");

        // 判断是否为纯净竖屏版本
        boolean isPurePortrait = ChannelType.TT.getChannelName().equals("purePortrait");

        // 处理TT渠道的模拟注册场景
        if (sdkEnabled && isPurePortrait) {
            // With the SDK enabled and the channel name matching the fixed string, only new users
            // are reported. Register is sent at once and login 3 seconds later, so the data logger
            // sees them in that order. Existing users report nothing in this branch.
            if (!isNewUser) {
                return;
            }
            // 先上报注册事件
            if (channel != null) {
                // Register and the ttSimulateRegister log need a channel; the delayed login checks
                // the same channel reference again when it runs.
                channel.getDataLogger().onRegister(userId, true);
                JSONObject params = CommonParams.build(context);
                EventLog.newInstance().log(context, "ttSimulateRegister", params);
            }
            // 延迟上报登录事件
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channel != null) {
                        channel.getDataLogger().onLogin(userId, true);
                    }
                }
            }, 3000L);
        } else {
            // Every other case reports the login straight away, for new and existing users alike.
            if (channel != null) {
                channel.getDataLogger().onLogin(userId, true);
            }
        }
    }

    /**
     * 按需显示实名认证对话框
     */
    public static void showRealNameIfNeeded(final Activity activity) {
        // Nothing to do without a logged-in account or when it is already verified.
        Account user = AccountUtil.getCurrentLoginAccount(activity);
        if (user == null || user.isRealName()) {
            return;
        }

        Game game = SessionManager.getInstance().getGame();
        // Type 2 shows the dialog at most once per day per user, as judged by DateUtil.isSameDay
        // on a stored timestamp. Type 3 shows it on every call, and any other type never shows it.
        int realNameType = game.getRealNameType();
        if (realNameType == 2) {
            SharedPreferences sp = SharedPrefsUtil.getPreferences(activity);
            // The key is suffixed with the uid so each user has their own timestamp; a missing one
            // reads as 0, the epoch.
            long showTime = sp.getLong("real_name_show_time" + user.getUid(), 0L);
            if (!DateUtil.isSameDay(new Date(showTime), new Date(System.currentTimeMillis()))) {
                // mustAuth is false here, unlike the heartbeat dialog's real-name button. The
                // timestamp is stored right after showing, whatever the user then does.
                showRealNameDialog(activity, game.isForceRealName(), false);
                SharedPreferences.Editor editor = SharedPrefsUtil.edit(activity);
                editor.putLong("real_name_show_time" + user.getUid(), System.currentTimeMillis())
                        .apply();
            }
        } else if (realNameType == 3) {
            showRealNameDialog(activity, game.isForceRealName(), false);
        }
    }

    /**
     * 显示实名认证弹窗
     */
    public static void showRealNameDialog(Activity activity, boolean isForce, boolean mustAuth) {
        // Passes no callback, so the outcome reaches only the SDK callback and the event log.
        showRealNameDialog(activity, isForce, mustAuth, null);
    }

    /**
     * 显示实名认证弹窗（带回调）
     */
    public static void showRealNameDialog(
            final Activity activity,
            final boolean isForce,
            final boolean mustAuth,
            final ResultCallback callback) {

        // isForce controls whether the close icon and back key may dismiss; mustAuth is only
        // passed to DialogFactory.
        final BaseDialog dialog = DialogFactory.getInstance().showRealNameDialog(activity, isForce, mustAuth);

        // Event parameters carry the user id, or the literal be-null when no account is logged in.
        JSONObject para = CommonParams.build(activity);
        try {
            Account user = AccountUtil.getCurrentLoginAccount(activity);
            if (user != null) {
                para.put("userId", user.getUid());
            } else {
                para.put("userId", "be-null");
            }
        } catch (Exception e) {
        }

        // If the factory returns no dialog, nothing is logged, no listener is set and callback is
        // never called.
        if (dialog == null) {
            Log.e("Bingo_SDK", "showRealNameDialog: dialog is null");
            return;
        }
        EventLog.newInstance().log(activity, "showRealNameSuccess", para);

        // The name field, ID field and submit button are found by resource name in the dialog's
        // layout; one listener below serves the close icon and the submit button.
        final EditText nameInput = dialog.getView(ResourceManager.getId(activity, "et_real_name"));
        final EditText idInput = dialog.getView(ResourceManager.getId(activity, "et_real_name_id"));
        final Button submitButton = dialog.getView(ResourceManager.getId(activity, "btn_real_name"));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ResourceManager.getId(activity, "btn_real_name")) {
                    String realName = nameInput.getText().toString();
                    String idCard = idInput.getText().toString();
                    // Checks run in order: empty name, empty ID number, then
                    // CommonUtil.isValidIdCard. Only the first failing check is toasted, and
                    // nothing is sent.
                    if (TextUtils.isEmpty(realName)) {
                        ToastUtil.showShortToast(activity, "请输入真实姓名");
                    } else if (TextUtils.isEmpty(idCard)) {
                        ToastUtil.showShortToast(activity, "请输入身份证号码");
                    } else if (!CommonUtil.isValidIdCard(idCard)) {
                        ToastUtil.showShortToast(activity, "身份证号码不合规");
                    } else {
                        // The same callback is passed through, so it receives submitRealName's 0,
                        // 1 or 2.
                        submitRealName(activity, submitButton, idCard, realName, dialog, callback);
                    }
                } else if (id == ResourceManager.getId(activity, "iv_close")
                        && !isForce) {
                    // When isForce is true the close icon does nothing. Otherwise closing counts
                    // as a failure for the SDK callback and schedules vouchers, but callback
                    // itself is not called.
                    dialog.dismiss();
                    onRealNameFailed();
                    postDelayVoucher();
                }
            }
        };
        dialog.setOnClickListener(ResourceManager.getId(activity, "iv_close"), listener);
        dialog.setOnClickListener(ResourceManager.getId(activity, "btn_real_name"), listener);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The back key mirrors the close icon: when not forced it dismisses, reports
                // failure, schedules vouchers and consumes the key. When forced, or for any other
                // key, it returns false and leaves the key to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isForce) {
                        dialog.dismiss();
                        onRealNameFailed();
                        postDelayVoucher();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 延迟显示代金券
     */
    private static void postDelayVoucher() {
        LogUtil.i("http postDelayVoucher");
        // While the session is paused, nothing is scheduled, not even for later.
        if (SessionManager.getInstance().getPaused()) {
            return;
        }
        // Shows the voucher 30 seconds later on the main thread. The paused check was made only at
        // scheduling time, not when the task runs.
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                BingoSdkCore.getInstance().showVoucher();
            }
        }, 30000L);
    }

    /**
     * 实名认证失败处理
     */
    private static void onRealNameFailed() {
        // Without an SDK callback it returns before logging realNameFailed, so neither the
        // notification nor the event happens.
        BingoSDKCallBack callback = SessionManager.getInstance().getSdkCallback();
        if (callback == null) {
            Log.e("Bingo", "coreCallback is null");
            return;
        }
        // Failure reports 1; onRealNameSuccess reports 0.
        callback.onRealNameFinished(1);
        // Event parameters come from the SDK core's current activity, not from the dialog's
        // activity.
        Activity activity = BingoSdkCore.getInstance().getActivity();
        JSONObject params = CommonParams.build(activity);
        try {
            Account user = AccountUtil.getCurrentLoginAccount(activity);
            if (user != null) {
                params.put("userId", user.getUid());
            } else {
                params.put("userId", "be-null");
            }
        } catch (JSONException e) {
        }
        EventLog.newInstance().log(activity, "realNameFailed", params);
    }

    /**
     * 实名认证成功处理
     */
    private static void onRealNameSuccess() {
        // A missing SDK callback only skips the notification here; the voucher schedule and the
        // realNameSuccess event still happen.
        postDelayVoucher();
        BingoSDKCallBack callback = SessionManager.getInstance().getSdkCallback();
        if (callback != null) {
            callback.onRealNameFinished(0);
        }
        Activity activity = BingoSdkCore.getInstance().getActivity();
        JSONObject params = CommonParams.build(activity);
        try {
            Account user = AccountUtil.getCurrentLoginAccount(activity);
            if (user != null) {
                params.put("userId", user.getUid());
            } else {
                params.put("userId", "be-null");
            }
        } catch (Exception e) {
        }
        EventLog.newInstance().log(activity, "realNameSuccess", params);
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(
            final Activity activity,
            String phoneNumber,
            String code,
            final ResultCallback callback) {

        // mobile and code join the common parameters; a JSONException is only printed.
        JSONObject params = CommonParams.build(activity);
        try {
            params.put("mobile", phoneNumber);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Results to callback: 0 with a null message on success, -1 with the server or transport
        // message otherwise, with a toast in every case. BindPhoneResultCallback treats any
        // nonzero code as failure.
        HttpClient.request(activity, "/game-app-server-api/api/v1/account/user/bind/mobile", params,
                new JsonResponseCallback<EmptyBean>(EmptyBean.class) {
                    @Override
                    public void onSuccess(int errorCode, EmptyBean bean) {
                        ToastUtil.showShortToast(activity, "手机绑定成功");
                        if (callback != null) {
                            callback.onResult(0, null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        ToastUtil.showShortToast(activity, "手机绑定失败: " + errMsg);
                        if (callback != null) {
                            callback.onResult(-1, errMsg);
                        }
                    }

                    @Override
                    public void onError(int httpCode, String errorMsg) {
                        ToastUtil.showShortToast(activity, "手机绑定失败: " + errorMsg);
                        if (callback != null) {
                            callback.onResult(-1, errorMsg);
                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    public static void sendSmsCode(
            final Context context,
            String phoneNumber,
            final ResultCallback callback) {

        // Only the mobile number is sent, without the common parameters.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNumber);
        } catch (JSONException e) {
        }

        // Same 0 / -1 contract as bindPhone but without a toast here, since SmsCodeCallback shows
        // its own.
        HttpClient.request(context, "/game-app-server-api/api/v1/msg/code/send/mobile", params,
                new JsonResponseCallback<EmptyBean>(EmptyBean.class) {
                    @Override
                    public void onSuccess(int errorCode, EmptyBean bean) {
                        if (callback != null) {
                            callback.onResult(0, null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtil.i("get code failed: " + errorCode + "\t" + errorMsg);
                        if (callback != null) {
                            callback.onResult(-1, errorMsg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.i("get code error: " + errorCode + "\t" + errorMsg);
                        if (callback != null) {
                            callback.onResult(-1, errorMsg);
                        }
                    }
                });
    }

    /**
     * 在线心跳同步
     */
    public static void syncOnlineHeartbeat(final int timeInterval) {
        Activity activity = BingoSdkCore.getInstance().getActivity();
        // Skipped without any request when the SDK core has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity is null or finishing, skip sync", true);
            return;
        }
        JSONObject params = CommonParams.build(activity);
        try {
            // timeInterval is sent unchanged, and the OnlineBean response goes to
            // OnlineHeartbeatCallback with this activity.
            params.put("timeInterval", timeInterval);
        } catch (JSONException e) {
        }
        HttpClient.request(activity, "/game-app-server-api/api/v2/account/user/line_heart", params,
                new OnlineHeartbeatCallback(OnlineBean.class, activity));
    }

    /**
     * 同步客服信息
     * <p>
     * 获取客服信息，更新客服未读消息数
     */
    public static void syncCustomerService() {
        // Same activity guard as the heartbeat sync; only the common parameters are sent.
        Activity activity = BingoSdkCore.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity is null or finishing, skip sync", true);
            return;
        }
        JSONObject params = CommonParams.build(activity);
        HttpClient.request(activity, "/gs-customer/api/user/heartbeat", params,
                new JsonResponseCallback<CustomerServiceBean>(CustomerServiceBean.class) {
                    @Override
                    public void onSuccess(int errorCode, CustomerServiceBean bean) {
                        LogUtil.i("同步客服信息成功: " + bean);
                        if (bean == null) {
                            return;
                        }
                        // Status 2 zeroes the unread count and cancels the periodic
                        // customer-service sync; any other status stores the reported count.
                        // syncMsg is called after either update.
                        if (bean.getStatus() == 2) {
                            // 未读数清零并停止客服同步
                            SessionManager.getInstance().setUnreadServiceCount(0);
                            BingoSdkCore.getInstance().syncMsg();
                            ServiceSyncWorker.getInstance().cancel();
                        } else {
                            int count = bean.getCount();
                            SessionManager.getInstance().setUnreadServiceCount(count);
                            BingoSdkCore.getInstance().syncMsg();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Failures and errors are only logged, so the previous unread count stays.
                        LogUtil.e("同步客服信息失败: " + errorCode + "\t" + errorMsg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.e("同步客服信息错误: " + errorCode + "\t" + errorMsg);
                    }
                });
    }

    /**
     * 查询代金券列表
     */
    public static void queryVouchers(final Context context, final boolean showOnResult) {
        LogUtil.i("查询代金券数据,showOnResult:" + showOnResult);
        JSONObject params = CommonParams.build(context);
        // The TypeToken captures the generic FormatResponse<List<Vouchers>> type, which a plain
        // Class cannot express, so the list elements deserialize as Vouchers.
        Type type = new TypeToken<FormatResponse<List<Vouchers>>>() {
        }.getType();
        HttpClient.request(context, "/game-app-server-api/api/v2/account/user/queryCouponList", params,
                new JsonResponseCallback<List<Vouchers>>(type) {
                    @Override
                    public void onSuccess(int errorCode, List<Vouchers> data) {
                        // A null or empty list goes to onFailure, which clears the stored
                        // vouchers, so nothing is shown even when showOnResult is true.
                        if (data == null || data.isEmpty()) {
                            onFailure(1, "代金券数据为空");
                            return;
                        }
                        LogUtil.i("获取代金券成功:" + Arrays.toString(data.toArray()));
                        SessionManager.getInstance().setVouchers(data);
                        if (showOnResult) {
                            BingoSdkCore.getInstance().showVoucher();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtil.e("获取代金券失败:code:" + errorCode + ",msg:" + errorMsg);
                        // Failure and error both reset the session's vouchers to null instead of
                        // keeping older ones.
                        SessionManager.getInstance().setVouchers(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.e("获取代金券错误:code: " + errorCode + ",error:" + errorMsg);
                        SessionManager.getInstance().setVouchers(null);
                    }
                });
    }

    /**
     * 同步上报状态
     */
    public static void syncReportState() {
        Activity activity = BingoSdkCore.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity is null or finishing, skip sync report state", true);
            return;
        }
        JSONObject params = CommonParams.build(activity);
        HttpClient.request(activity, "/game-app-server-api/api/v2/account/user/getReportInfo", params,
                new JsonResponseCallback<ReportState>(ReportState.class) {
                    @Override
                    public void onSuccess(int errorCode, ReportState bean) {
                        LogUtil.i("同步上报状态成功: " + bean);
                        // Handling stops at the first missing piece: response, then game, then
                        // order, then channel.
                        if (bean == null) {
                            return;
                        }
                        Game game = SessionManager.getInstance().getGameOrThrow(false);
                        if (game == null) {
                            return;
                        }
                        // The report flag is updated before the order check, so it applies even
                        // when there is no order to report.
                        game.setReportEvent(bean.getReportEvent());
                        OrderInfo orderInfo = bean.getOrderInfo();
                        if (orderInfo == null) {
                            return;
                        }
                        SdkDelegate channel = BingoSdkCore.getInstance().getChannelImpl();
                        if (channel == null) {
                            return;
                        }
                        // An order in the response is forwarded as a purchase with its order
                        // number, name, number, amount and channel fields.
                        channel.getDataLogger().onPurchase(
                                orderInfo.getOrderNumber(),
                                orderInfo.getName(),
                                orderInfo.getNumber(),
                                orderInfo.getAmount(),
                                orderInfo.getChannel());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtil.e("同步上报状态失败,code: " + errorCode + "\tmsg: " + errorMsg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.e("同步上报状态错误: " + errorMsg);
                    }
                });
    }

    /**
     * 按需显示手机绑定对话框
     */
    public static void showBindPhoneIfNeeded(Activity activity) {
        // Nothing to do without a logged-in account or when a phone is already bound.
        Account account = AccountUtil.getCurrentLoginAccount(activity);
        if (account == null || account.isBindPhone()) {
            return;
        }

        Game game = SessionManager.getInstance().getGame();
        // Same policy as real-name, with its own per-user timestamp key. Type 2 shows at most once
        // per day, type 3 on every call, and other types never; both paths open the non-forced
        // dialog.
        int bindMobileType = game.getBindMobileType();
        if (bindMobileType == 2) {
            SharedPreferences sp = SharedPrefsUtil.getPreferences(activity);
            long showTime = sp.getLong("bind_mobile_show_time" + account.getUid(), 0L);
            if (!DateUtil.isSameDay(new Date(showTime), new Date(System.currentTimeMillis()))) {
                showOptionalBindPhoneDialog(activity);
                SharedPreferences.Editor editor = SharedPrefsUtil.edit(activity);
                editor.putLong("bind_mobile_show_time" + account.getUid(), System.currentTimeMillis())
                        .apply();
            }
        } else if (bindMobileType == 3) {
            showOptionalBindPhoneDialog(activity);
        }
    }

    /**
     * 以非强制方式显示手机绑定对话框
     */
    private static void showOptionalBindPhoneDialog(final Activity activity) {
        // Passes forceBind as false in every case.
        showBindPhoneDialog(activity, false);
    }

    /**
     * 显示手机绑定对话框
     */
    public static void showBindPhoneDialog(final Activity activity, final boolean forceBind) {
        // One BindPhoneClickListener serves both the bind and get-code buttons. It receives the
        // two inputs, the dialog and the code button, and BindPhoneResultCallback later reads its
        // dialog and activity.
        BaseDialog dialog = DialogFactory.getInstance().showBindPhoneDialog(activity, forceBind);
        final Button button = dialog.getView(ResourceManager.getId(activity, "btn_bind_phone"));
        Button smsButton = dialog.getView(ResourceManager.getId(activity, "btn_get_code"));
        EditText phoneInput = dialog.getView(ResourceManager.getId(activity, "et_bind_phone_number"));
        EditText codeInput = dialog.getView(ResourceManager.getId(activity, "et_bingo_code"));
        BindPhoneClickListener listener = new BindPhoneClickListener(activity, phoneInput, codeInput, dialog, smsButton);
        button.setOnClickListener(listener);
        smsButton.setOnClickListener(listener);
    }

    /**
     * 检查手机号是否存在
     */
    static void checkMobileExist(final Activity activity, final String phoneNumber, final Button smsButton) {
        // Only the number is sent. CheckMobileCallback requests the SMS code when the number is
        // not taken and uses smsButton for feedback.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNumber);
        } catch (JSONException e) {
        }
        HttpClient.request(activity, "/game-app-server-api/api/v1/account/user/exist/mobile", params,
                new CheckMobileCallback(CheckMobileExist.class, activity, smsButton, phoneNumber));
    }

    /**
     * 获取OAID证书; next runs once it is stored, or without it when the request fails
     */
    public static void fetchOaidCert(final Application application, final Runnable next) {
        // Takes the Application rather than an activity, and passes both option flags to
        // buildWithOptions as false.
        JSONObject parameters = CommonParams.buildWithOptions(application, false, false);
        HttpClient.request(application, "/game-app-server-api/api/v1/sys/game/get/pem", parameters,
                new JsonResponseCallback<String>(String.class) {
                    @Override
                    public void onSuccess(int errorCode, String cert) {
                        // Logs at most the first 20 characters: a 1500-character cert logs 20, and
                        // a 12-character one logs all 12.
                        LogUtil.i("获取OAID cert结果: " + cert.substring(0, Math.min(cert.length(), 20)));
                        SessionManager.getInstance().setOaidCert(cert);
                        // next runs only after the cert is stored, so code that follows can read
                        // it from SessionManager.
                        next.run();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtil.e("获取OAID cert失败: " + errorCode + "\t" + errorMsg);
                        // next also runs on failure and error, so whatever follows proceeds
                        // without a cert.
                        next.run();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.i("获取OAID cert错误: " + errorCode + "\t" + errorMsg);
                        next.run();
                    }
                });
    }

}
