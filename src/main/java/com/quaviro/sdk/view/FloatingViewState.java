package com.quaviro.sdk.view;

/**
 * 悬浮窗的会话状态, 由 SessionManager 持有
 */
public class FloatingViewState {

    /** 上次拖动结束时是否被拖到了关闭区域 */
    private boolean requireClose;

    public void setRequireClose(boolean requireClose) {
        this.requireClose = requireClose;
    }
}
