/*
 * Immutable holder for one picked file, stored as the string form of its Uri.
 */
package com.quaviro.sdk.pictureselector.entity;

/**
 * 选中的一个文件
 */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /**
     * 文件地址, 系统选择器返回的是 content:// 地址
     */
    public String getPath() {
        return path;
    }
}
