// Stand-in for the Pangle ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk), which no registry serves:
// only the builder members CsjSdkManager calls.
package com.bytedance.sdk.openadsdk;

/** The app's settings for TTAdSdk.init. */
public class TTAdConfig {
    String appId;
    String appName;
    boolean debug;
    boolean useMediation;
    TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            config.customController = customController;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
