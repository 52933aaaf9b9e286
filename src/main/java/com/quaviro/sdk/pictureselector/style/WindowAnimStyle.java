/*
 * Stores the enter and exit animation resource ids, both set by of; only the enter id has a
 * getter.
 */
package com.quaviro.sdk.pictureselector.style;

/**
 * 打开/关闭选择器时的动画. 系统文件选择器关闭时由系统决定动画, 只用到打开动画.
 */
public class WindowAnimStyle {
    int enterAnimation;
    int exitAnimation;

    public void of(int enterAnimation, int exitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
    }

    public int getEnterAnimation() {
        return enterAnimation;
    }
}
