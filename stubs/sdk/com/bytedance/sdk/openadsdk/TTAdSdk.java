// Stand-in for the Pangle ad SDK's TTAdSdk (com.bytedance.sdk.openadsdk), which no registry serves:
// init/start/getAdManager as CsjSdkManager calls them. Its rewarded video loads at once (onRewardVideoAdLoad,
// then onRewardVideoCached) and, when shown, plays back show, video complete, the reward of the AdSlot's
// reward name and amount, and close. Before init the load fails with error 1002, and an empty code id
// with error 1001.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Starts the ad SDK and hands out its manager. */
public class TTAdSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        appContext = context.getApplicationContext();
        config = adConfig;
    }

    public static void start(Callback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new StandInAdManager();
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static class StandInAdManager implements TTAdManager, TTAdNative {
        @Override
        public TTAdNative createAdNative(Context context) {
            return this;
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // the stand-in asks for no permission
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            MAIN.post(() -> {
                if (config == null) {
                    listener.onError(1002, "广告SDK未初始化");
                    return;
                }
                if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(1001, "广告位id为空");
                    return;
                }
                StandInRewardVideoAd ad = new StandInRewardVideoAd(adSlot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }
    }

    private static class StandInRewardVideoAd implements TTRewardVideoAd {
        private final AdSlot adSlot;
        private RewardAdInteractionListener listener;

        StandInRewardVideoAd(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            MAIN.post(() -> {
                listener.onAdShow();
                listener.onVideoComplete();
                Bundle reward = new Bundle();
                reward.putString("reward_extra_key_reward_name", adSlot.rewardName);
                reward.putFloat("reward_extra_key_reward_amount", adSlot.rewardAmount);
                reward.putString("transId", UUID.randomUUID().toString());
                listener.onRewardArrived(true, 0, reward);
                listener.onAdClose();
            });
        }

        @Override
        public int getRewardVideoAdType() {
            return 0;
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }

        @Override
        public MediationRewardManager getMediationManager() {
            return () -> {
                // nothing is held to free
            };
        }
    }
}
