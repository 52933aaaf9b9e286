// Stand-in for the Pangle mediation SDK's reward manager (com.bytedance.sdk.openadsdk.mediation.manager),
// which no registry serves: only destroy(), which RewardVideoAdHelper.release calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** The mediation side of a loaded rewarded video. */
public interface MediationRewardManager {

    void destroy();
}
