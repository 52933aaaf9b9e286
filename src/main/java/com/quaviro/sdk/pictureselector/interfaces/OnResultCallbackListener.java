package com.quaviro.sdk.pictureselector.interfaces;

import java.util.List;

/**
 * 选择结果回调
 */
public interface OnResultCallbackListener<T> {
    /**
     * 选中的文件, 超出数量或大小限制的文件已去掉
     */
    void onResult(List<T> result);

    /**
     * 用户没有选择任何文件
     */
    void onCancel();
}
