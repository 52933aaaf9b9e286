/*
 * Starts the builder chain: it wraps the activity and hands it to a new SelectionMainModel in
 * openGallery.
 */
package com.quaviro.sdk.pictureselector.model;

import androidx.activity.ComponentActivity;

/**
 * 文件选择入口: PictureSelector.create(activity).openGallery(MediaType.ALL)...forResult(listener)
 */
public class PictureSelector {
    /**
     * Must be a ComponentActivity, because its ActivityResultRegistry launches the system picker.
     */
    private final ComponentActivity activity;

    private PictureSelector(ComponentActivity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(ComponentActivity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param mediaType 可选的类型; 只有 MediaType.ALL(图片和视频)
     */
    public SelectionMainModel openGallery(int mediaType) {
        // Each call returns a fresh model, so limits set for one pick do not carry over to the
        // next.
        return new SelectionMainModel(activity);
    }
}
