package com.quaviro.sdk.inner.bean;

/**
 * 游戏配置, fetched at init. realNameType and bindMobileType: 2 shows the dialog once a day,
 * 3 every time, any other value never. heartInterval is in minutes.
 */
public class Game {

    private String aliSecretKey;
    private String privacyUrl;
    private int realNameType;
    private boolean forceRealName;
    private int bindMobileType;
    private int heartInterval;
    private CsjConfig csjConfig;
    private boolean reportEvent;

    public String getAliSecretKey() {
        return aliSecretKey;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public boolean isForceRealName() {
        return forceRealName;
    }

    public int getBindMobileType() {
        return bindMobileType;
    }

    public int getHeartInterval() {
        return heartInterval;
    }

    public CsjConfig getCsjConfig() {
        return csjConfig;
    }

    /**
     * Updated from the report state the server sends after login.
     */
    public void setReportEvent(boolean reportEvent) {
        this.reportEvent = reportEvent;
    }
}
