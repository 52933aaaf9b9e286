package com.quaviro.sdk.web;

import android.view.View;
import android.widget.TextView;

/**
 * Restores the send-code button after the cooldown.
 */
class ResendCodeTask implements Runnable {
    final SmsCodeCallback outer;

    ResendCodeTask(SmsCodeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ((View) outer.outer.button).setEnabled(true);
        ((TextView) outer.outer.button).setText("重新发送");
    }
}
