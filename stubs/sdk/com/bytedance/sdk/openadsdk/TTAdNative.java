// Stand-in for the Pangle ad SDK's TTAdNative (com.bytedance.sdk.openadsdk), which no registry serves:
// the rewarded-video load and its listener's callbacks, as RewardVideoAdHelper uses them.
package com.bytedance.sdk.openadsdk;

/** Loads ads; results arrive on the main thread through the listener. */
public interface TTAdNative {

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
