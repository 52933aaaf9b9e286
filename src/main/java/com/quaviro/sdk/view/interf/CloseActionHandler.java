package com.quaviro.sdk.view.interf;

/**
 * 悬浮窗拖动时的关闭处理
 */
public interface CloseActionHandler {

    /**
     * 悬浮窗被拖动
     */
    void onActionMove();

    /**
     * 拖动结束
     */
    void onActionUp();
}
