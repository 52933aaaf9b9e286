/*
 * Holds the dark status bar flag and the status and navigation bar colours given to of; each call
 * to of overwrites all three.
 */
package com.quaviro.sdk.pictureselector.style;

/**
 * 选择器的状态栏样式. 系统文件选择器自己绘制状态栏, 所以只保存调用方给出的值.
 */
public class StatusBarStyle {
    boolean darkStatusBarBlack;
    int statusBarColor;
    int navigationBarColor;

    public void of(boolean darkStatusBarBlack, int statusBarColor, int navigationBarColor) {
        this.darkStatusBarBlack = darkStatusBarBlack;
        this.statusBarColor = statusBarColor;
        this.navigationBarColor = navigationBarColor;
    }
}
