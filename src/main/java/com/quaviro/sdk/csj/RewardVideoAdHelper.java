/*
 * Loads and shows rewarded videos through the TTAdSdk library and reports outcomes to the game's
 * BingoSDKCallBack. loadAdInternal stores the request fields, creates the ad loader and listeners
 * on first use, shows a loading dialog and requests the ad. The cache callback then hides the
 * dialog, shows the ad in the remembered activity and posts a pre-reward report to the server.
 * Reward events go to RewardInteractionListener, which receives this helper, and reportAdRewarded
 * posts the after-reward report. All state lives in this singleton, so a new request overwrites
 * the previous one's fields.
 */
package com.quaviro.sdk.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.CsjConfig;
import com.quaviro.sdk.inner.bean.EmptyBean;
import com.quaviro.sdk.inner.bean.RewardBundleModel;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.HttpClient;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class RewardVideoAdHelper {
    private static volatile RewardVideoAdHelper instance;
    /**
     * Taken from the session once, when the singleton is built, so later changes to the session
     * callback are not seen here.
     */
    final BingoSDKCallBack callback;
    /**
     * Extra string of the current request, passed back in load-error callbacks and read by
     * RewardResultTask through its listener's helper.
     */
    String extra;
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TTAdNative.RewardVideoAdListener rewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener;
    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Held weakly so a finished activity can be collected; once it is cleared, showAd and
     * reportAdShow do nothing.
     */
    private WeakReference<Activity> activityRef;
    private BaseDialog loadingDialog;
    private String adId;
    private String rewardName;
    private int rewardAmount;
    /**
     * Time at which the last ad was cached and shown, sent as sdkTimestamp in both server reports.
     */
    private long cachedTimeMillis;

    private RewardVideoAdHelper() {
        callback = SessionManager.getInstance().getSdkCallback();
    }

    public static RewardVideoAdHelper getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdHelper.class) {
                if (instance == null) {
                    instance = new RewardVideoAdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the load listener and the interaction listener once, when adNative is first created.
     */
    private void initListeners() {
        rewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("RewardVideoAdHelper onError: " + code + ", " + message);
                dismissLoading();
                // Load errors pass the SDK's code and message straight through, together with the
                // request's extra string.
                RewardVideoAdHelper.this.callback.onRewardArrived(false, code, message, extra);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.i("RewardVideoAdHelper onRewardVideoAdLoad");
                // A loaded ad is stored but not shown; showing waits for the cached callback
                // below.
                RewardVideoAdHelper.this.rewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                rewardVideoAd = ad;
                LogUtil.i("RewardVideoAdHelper onRewardVideoCached,ad type: " + typeName(rewardVideoAd.getRewardVideoAdType()) + "\nextra:" + formatMap(rewardVideoAd.getMediaExtraInfo()));
                dismissLoading();
                showAd();
                // Recorded before reportAdShow so that this report and the later reward report
                // carry this ad's time.
                cachedTimeMillis = System.currentTimeMillis();
                reportAdShow();
            }
        };
        interactionListener = new RewardInteractionListener(this);
    }

    private String formatMap(Map extra) {
        if (extra != null) {
            Set<Map.Entry<String, Object>> entries = extra.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                String value = Objects.toString(entry.getValue());

            }
        }
        return null;
    }

    /**
     * Sends the current request's ad id and reward info. Nothing is sent once the activity is gone,
     * as showAd then shows nothing. Failed puts are ignored, so partial params are still posted.
     */
    private void reportAdShow() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        JSONObject params = CommonParams.build(activityRef.get());
        try {
            // Without a CsjConfig, the app id is left out of the report and the rest is still
            // sent.
            CsjConfig config = SessionManager.getInstance().getGame().getCsjConfig();
            if (config != null) {
                params.put("adCashAppId", config.getCsjAppId());
            }
            params.put("adCashType", 1);
            params.put("adCashAdId", adId);
            JSONObject rewardInfo = new JSONObject();
            rewardInfo.put("rewardName", rewardName);
            rewardInfo.put("rewardAmount", rewardAmount);
            // The reward info is nested as a JSON string, not as an object.
            params.put("rewardInfo", rewardInfo.toString());
            params.put("sdkTimestamp", cachedTimeMillis);
        } catch (Exception ignore) {

        }
        LogUtil.i("RewardVideoAdHelper reportAdShow params: " + params);
        HttpClient.post("/game-app-server-api/api/v1/game/ad/cash/before", params.toString(), true, new JsonResponseCallback<EmptyBean>(EmptyBean.class) {
            @Override
            public void onSuccess(int code, EmptyBean data) {
                LogUtil.i("RewardVideoAdHelper reportAdShow onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.i("RewardVideoAdHelper reportAdShow onFailed: code: " + code + ", msg: " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.i("RewardVideoAdHelper reportAdShow onError: code: " + code + ", msg: " + msg);
            }
        });
    }

    /**
     * Posts the transaction id and ad network name from the reward event, plus the time of the
     * last cached ad. As in reportAdShow, put failures are ignored and the post still goes ahead.
     */
    void reportAdRewarded(RewardBundleModel model) {
        JSONObject params = new JSONObject();
        try {
            params.put("transId", model.getTransId());
            params.put("adnName", model.getAdnName());
            params.put("sdkTimestamp", cachedTimeMillis);
        } catch (Exception ignore) {

        }
        LogUtil.i("RewardVideoAdHelper reportAdRewarded: " + params);
        HttpClient.post("/game-app-server-api/api/v1/game/ad/cash/after", params.toString(), true, new JsonResponseCallback<EmptyBean>(EmptyBean.class) {
            @Override
            public void onSuccess(int code, EmptyBean data) {
                LogUtil.i("RewardVideoAdHelper reportAdRewarded onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.i("RewardVideoAdHelper reportAdRewarded onFailed: code: " + code + ", msg: " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.i("RewardVideoAdHelper reportAdRewarded onError: code: " + code + ", msg: " + msg);
            }
        });
    }

    /**
     * Only the most recent dialog is tracked, because each load replaces loadingDialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Turns the reward video type code into a label, used only in the cache log line.
     */
    private String typeName(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * Needs both a stored ad and a live activity. After showing, the ad reference is cleared, so
     * the same ad is not shown twice and release has nothing of it left to destroy.
     */
    private void showAd() {
        if (rewardVideoAd == null) {
            LogUtil.e("ad is null");
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            LogUtil.e("activity is null");
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        rewardVideoAd.showRewardVideoAd(activityRef.get());
        rewardVideoAd = null;
    }

    /**
     * Public entry for ads without a named reward: the name is empty and the amount is 0.
     */
    public void loadAd(Activity activity, String adId, String extra) {
        loadAdInternal(activity, adId, "", 0, extra);
    }

    /**
     * Request fields are stored first, so error callbacks and reports refer to this request. If
     * the ad library is missing, the callback gets a failure with code -1 and an empty extra, and
     * adNative stays null so the next call tries again.
     */
    public void loadAdInternal(Activity activity, String adId, String rewardName, int rewardAmount, String extra) {
        this.extra = extra;
        this.adId = adId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        if (adNative == null) {
            try {
                TTAdManager ttAdManager = CsjSdkManager.getInstance().getAdManager();
                ttAdManager.requestPermissionIfNecessary(activity);
                adNative = ttAdManager.createAdNative(activity.getApplicationContext());
            } catch (NoClassDefFoundError e) {
                Log.e(LogUtil.getDefaultTag(), "Csj sdk not found");
                callback.onRewardArrived(false, -1, "未集成穿山甲SDK", "");
                return;
            }
            initListeners();
        }
        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, "加载中...");
        boolean isLandscape = ScreenUtil.isLandscape(activity);
        Account account = AccountUtil.getCurrentLoginAccount(activity);
        String uid = account == null ? "be_null" : account.getUid();
        LogUtil.i("RewardVideoAdHelper setExtra: " + extra);
        // The slot carries the ad id, the reward name and amount, the extra string under the
        // mediation key extraInfo, and orientation 2 for landscape or 1 for portrait.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setAdLoadType(TTAdLoadType.LOAD)
                .setUserID(uid)
                .setRewardName(rewardName) //奖励名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("extraInfo", extra).build())
                .setOrientation(isLandscape ? 2 : 1) //设置横竖屏
                .build();
        adNative.loadRewardVideoAd(adSlot, rewardVideoListener);
        // The activity is remembered only after the request is issued; showAd and reportAdShow
        // read it when the ad is cached.
        activityRef = new WeakReference<>(activity);
    }


    /**
     * Drops the activity reference and destroys the mediation manager of an ad that was loaded but
     * not yet shown. adNative, the listeners and the dialog are kept, so a later load reuses them.
     */
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (rewardVideoAd != null) {
            if (rewardVideoAd.getMediationManager() != null) {
                rewardVideoAd.getMediationManager().destroy();
            }
        }

    }

}
