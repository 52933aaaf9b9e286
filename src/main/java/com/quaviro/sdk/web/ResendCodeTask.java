/*
 * Re-enables the SMS send button, reached through SmsCodeCallback and its CheckMobileCallback,
 * labelled for resending.
 */
package com.quaviro.sdk.web;

class ResendCodeTask implements Runnable {
    final SmsCodeCallback outer;

    ResendCodeTask(SmsCodeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.button.setEnabled(true);
        outer.outer.button.setText("重新发送");
    }
}
