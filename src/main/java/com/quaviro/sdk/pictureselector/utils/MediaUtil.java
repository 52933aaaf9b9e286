/*
 * Static helpers for media paths; the private constructor keeps the class from being instantiated.
 */
package com.quaviro.sdk.pictureselector.utils;

/**
 * 媒体文件工具
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * 是否为 content:// 地址
     */
    public static boolean isContent(String path) {
        // A null path gives false instead of throwing.
        return path != null && path.startsWith("content://");
    }
}
