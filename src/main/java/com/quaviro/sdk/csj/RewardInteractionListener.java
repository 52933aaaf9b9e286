package com.quaviro.sdk.csj;

import android.os.Bundle;

import com.quaviro.sdk.inner.bean.RewardBundleModel;
import com.quaviro.sdk.util.LogUtil;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Listens to a shown rewarded video. The reward goes to the game through RewardResultTask on the
 * helper's main handler and is reported to the server with the helper's reportAdRewarded; the
 * other callbacks are only logged.
 */
class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoAdHelper helper;

    RewardInteractionListener(RewardVideoAdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAdShow() {
        LogUtil.i("RewardInteractionListener onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtil.i("RewardInteractionListener onAdVideoBarClick");
    }

    @Override
    public void onAdClose() {
        LogUtil.i("RewardInteractionListener onAdClose");
    }

    @Override
    public void onVideoComplete() {
        LogUtil.i("RewardInteractionListener onVideoComplete");
    }

    @Override
    public void onVideoError() {
        LogUtil.e("RewardInteractionListener onVideoError");
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        LogUtil.i("RewardInteractionListener onRewardArrived: " + isRewardValid + ", type: " + rewardType);
        RewardBundleModel model = new RewardBundleModel(extraInfo);
        helper.mainHandler.post(new RewardResultTask(this, model, isRewardValid));
        helper.reportAdRewarded(model);
    }

    @Override
    public void onSkippedVideo() {
        LogUtil.i("RewardInteractionListener onSkippedVideo");
    }
}
