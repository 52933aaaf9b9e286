/*
 * Holds the result of a login. toJsonString turns it into JSON with Gson, and that JSON includes
 * every non-transient field, the password and token among them.
 */
package com.quaviro.sdk.inner.bean;

import com.google.gson.Gson;

/**
 * 登录结果. isRealName is 1 once the player is verified; expireTime is when the token expires.
 */
public class UserInfo {

    private String userName;
    private String password;
    private String token;
    private long expireTime;
    private boolean bind;
    private int isRealName;
    private boolean registerReported;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isBind() {
        return bind;
    }

    /**
     * The flag is stored as an int but is true only for exactly 1, so 0, 2 or any other value
     * gives false.
     */
    public boolean isRealName() {
        return isRealName == 1;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    public boolean isRegisterReported() {
        return registerReported;
    }

    public String toJsonString() {
        // A new Gson is made on each call, and it serializes the fields as they are stored.
        return new Gson().toJson(this);
    }
}
