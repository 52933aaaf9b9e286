/*
 * Stateless singleton passed to SelectionMainModel.setImageEngine, which does not keep it.
 */
package com.quaviro.sdk.pictureselector;

/**
 * 选择器的图片加载引擎. 系统文件选择器自己加载缩略图, 这里没有需要加载的图片.
 */
public class GlideEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine create() {
        return INSTANCE;
    }
}
