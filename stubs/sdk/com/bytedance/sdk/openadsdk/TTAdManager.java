// Stand-in for the Pangle ad SDK's TTAdManager (com.bytedance.sdk.openadsdk), which no registry serves:
// only the members RewardVideoAdHelper calls. TTAdSdk.getAdManager returns the stand-in's one.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Entry to the ad loaders. */
public interface TTAdManager {

    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
