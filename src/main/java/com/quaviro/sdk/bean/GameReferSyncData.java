/*
 * Immutable set of game, partner, channel and dispatch identifiers plus string key-value extras,
 * assembled by the nested Builder and read through getters. The Builder collects values with
 * chained setters, and build() copies them into a new instance. Any id that was never set stays
 * null.
 */
package com.quaviro.sdk.bean;

import java.util.HashMap;

public class GameReferSyncData {

    // 游戏ID
    private final String gameId;

    // 合作方ID（如公司在CP那边的ID）
    private final String partnerId;

    // 渠道id（如bili、vivo等，这个可以代码写死）
    private final String channelId;

    // 父渠道id（可以跟渠道ID填一样）
    private final String dispatchId;

    // 保存额外的参数（k-v格式）
    private final HashMap<String,String> extraParams = new HashMap<>();

    private GameReferSyncData(Builder builder) {
        this.gameId = builder.gameId;
        this.partnerId = builder.partnerId;
        this.channelId = builder.channelId;
        this.dispatchId = builder.dispatchId;
        // Copies the entries rather than keeping the builder's map, so changing that map after
        // build() leaves these extras unchanged. The builder's map must not be null.
        this.extraParams.putAll(builder.extraParams);
    }

    public String getGameId() {
        return gameId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDispatchId() {
        return dispatchId;
    }

    /**
     * Returns the instance's own map, not a copy, so entries put through the result stay in this
     * object.
     */
    public HashMap<String,String> getExtraParams() {
        return extraParams;
    }


    public static class Builder {
        private String gameId;
        private String partnerId;
        private String channelId;
        private String dispatchId;
        private HashMap<String,String> extraParams = new HashMap<>();

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setDispatchId(String dispatchId) {
            this.dispatchId = dispatchId;
            return this;
        }

        /**
         * 该方法可以批量设置参数但是会覆盖之前设置的参数
         */
        public Builder setExtraParams(HashMap<String,String> params) {
            // Keeps the caller's map by reference, so edits made to it before build() still show
            // up in the built object.
            this.extraParams = params;
            return this;
        }

        public GameReferSyncData build() {
            return new GameReferSyncData(this);
        }

    }
}
