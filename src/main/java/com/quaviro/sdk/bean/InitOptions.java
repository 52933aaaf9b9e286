/*
 * Carries init-time options: landscape mode, auto login (on by default), showing the login page on
 * account change (off by default), and a default floating-button location. The two login setters
 * return this so calls can be chained, while the other two setters return nothing.
 */
package com.quaviro.sdk.bean;

import java.util.Arrays;

public class InitOptions {
    private boolean showLoginWhenChangeAccount;
    private boolean autoLogin = true;
    private int[] defaultFloatingLocation;
    private boolean isLandscape;

    public InitOptions() {
        this.isLandscape = false ;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
    }

    /**
     * Replaces a missing array, or one shorter than two, with {-1, -1} and stores it, so later
     * calls return that same array. An array of length two or more is returned as given.
     */
    public int[] getDefaultFloatingLocation() {
        if (defaultFloatingLocation == null || defaultFloatingLocation.length < 2) {
            defaultFloatingLocation = new int[]{-1, -1};
        }
        return defaultFloatingLocation;
    }

    /**
     * 设置默认浮标位置
     * @param defaultFloatingLocation 浮标位置
     */
    public void setDefaultFloatingLocation(int[] defaultFloatingLocation) {
        // Stores the caller's array reference; its length is only checked when it is read.
        this.defaultFloatingLocation = defaultFloatingLocation;
    }

    public boolean isShowLoginWhenChangeAccount() {
        return showLoginWhenChangeAccount;
    }

    /**
     * 切换账号时自动显示登录页面
     */
    public InitOptions setShowLoginWhenChangeAccount(boolean showLoginWhenChangeAccount) {
        this.showLoginWhenChangeAccount = showLoginWhenChangeAccount;
        return this;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * @param autoLogin 是否自动登录
     */
    public InitOptions setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    @Override
    public String toString() {
        return "InitOptions{" +
                "showLoginWhenChangeAccount=" + showLoginWhenChangeAccount +
                ", autoLogin=" + autoLogin +
                ", defaultFloatingLocation=" + Arrays.toString(defaultFloatingLocation) +
                '}';
    }
}
