/*
 * Holds the media-type constant for openGallery. The private constructor prevents instances.
 */
package com.quaviro.sdk.pictureselector.config;

/**
 * 可选择的媒体类型
 */
public final class MediaType {
    /**
     * 图片和视频
     */
    public static final int ALL = 0;

    private MediaType() {
    }
}
