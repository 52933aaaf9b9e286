/*
 * Immutable pair of user id and token built through the nested Builder, with a toString that
 * prints both values.
 */
package com.quaviro.sdk.bean;

import androidx.annotation.NonNull;

public class UserSyncData {

    // 用户id
    private final String userId;

    // 用户token
    private final String token;

    private UserSyncData(Builder builder) {
        this.userId = builder.userId;
        this.token = builder.token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserSyncData{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    public static class Builder {
        private String userId;
        private String token;

        /**
         * The NonNull marks are lint hints only. Nothing here checks the argument, and a field
         * that was never set stays null in the built object.
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setToken(@NonNull String token) {
            this.token = token;
            return this;
        }

        public UserSyncData build() {
            return new UserSyncData(this);
        }
    }

}
