/*
 * Handles the SMS-send result for a CheckMobileCallback, whose activity and button it uses, and
 * does nothing once the activity is finishing. Success toasts and relabels the still-disabled
 * button, then schedules ResendCodeTask after 30 seconds. Failure toasts and re-enables the button
 * at once.
 */
package com.quaviro.sdk.web;

import android.os.Handler;

import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.util.ToastUtil;

class SmsCodeCallback implements ResultCallback {
    final CheckMobileCallback outer;


    SmsCodeCallback(CheckMobileCallback outer) {
        this.outer = outer;
    }


    @Override
    public void onResult(int errorCode, String errorMsg) {
        if (outer.activity.isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            ToastUtil.showShortToast(outer.activity, "短信发送成功");
            outer.button.setText("发送成功");
            // new Handler() binds to the calling thread's looper, so this callback has to arrive
            // on a looper thread for the 30-second re-enable to run.
            new Handler().postDelayed(new ResendCodeTask(this), 30000L);
        } else {
            ToastUtil.showShortToast(outer.activity, "短信发送失败: " + errorMsg);
            outer.button.setEnabled(true);
            outer.button.setText("重新发送");
        }
    }
}
