// Stand-in for the Pangle ad SDK's TTAdLoadType (com.bytedance.sdk.openadsdk), which no registry serves:
// only the constant the SDK uses.
package com.bytedance.sdk.openadsdk;

/** How an ad is requested; LOAD is a load for showing now. */
public enum TTAdLoadType {
    LOAD
}
