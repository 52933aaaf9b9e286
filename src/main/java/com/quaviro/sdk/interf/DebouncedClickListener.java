/*
 * Click listener that drops any click arriving within 1500 ms of the last accepted one and passes
 * the rest to onSafeClick.
 */
package com.quaviro.sdk.interf;

import android.view.View;

/**
 * 防抖 点击处理类
 */

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * 上次点击的时间
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: after a click accepted at 10000 ms, one at 11200 ms is dropped and one at 11600
        // ms passes, because dropped clicks don't move lastClickTime.
        if ((currentTime - lastClickTime) > 1500) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
