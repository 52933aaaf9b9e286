package com.quaviro.sdk.pictureselector.adapter;

/**
 * 视频预览的类型标记, 传给 SelectionMainModel.registry. 预览由系统文件选择器完成.
 */
public class PreviewVideoHolder {
}
