package com.quaviro.sdk.bean;

public class InitOptions {

    private boolean isLandscape;

    /**
     * Portrait unless setLandscape(true) is called.
     */
    public InitOptions() {
        this.isLandscape = false ;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
    }
}
