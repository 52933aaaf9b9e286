// Stand-in for the Pangle ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk), which no registry serves:
// the members RewardVideoAdHelper calls and the interaction listener's plain callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Map;

/** A loaded rewarded video. */
public interface TTRewardVideoAd {

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    int getRewardVideoAdType();

    Map<String, Object> getMediaExtraInfo();

    MediationRewardManager getMediationManager();

    /** What happens while the video shows; all on the main thread. */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /** extraInfo holds the reward: reward_extra_key_reward_name, reward_extra_key_reward_amount (float), transId. */
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
