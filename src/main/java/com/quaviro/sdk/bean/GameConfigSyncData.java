/*
 * Immutable game-config value built through its nested Builder, holding only a privacy-policy
 * address.
 */
package com.quaviro.sdk.bean;

public class GameConfigSyncData {

    /* 隐私协议地址 */
    private final String privacyUrl;

    private GameConfigSyncData(Builder builder) {
        this.privacyUrl = builder.privacyUrl;
    }

    public static class Builder {

        private String privacyUrl;

        public Builder setPrivacyUrl(String url) {
            this.privacyUrl = url;
            return this;
        }

        /**
         * Each call takes a snapshot of the address, so later setPrivacyUrl calls do not change
         * objects already built.
         */
        public GameConfigSyncData build() {
            return new GameConfigSyncData(this);
        }
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
