// Stand-in for the Pangle ad SDK's TTCustomController (com.bytedance.sdk.openadsdk), which no registry
// serves: the privacy switches CsjSdkManager overrides, each allowed by default.
package com.bytedance.sdk.openadsdk;

/** What the ad SDK may read on the device; the app overrides the switches it denies. */
public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
