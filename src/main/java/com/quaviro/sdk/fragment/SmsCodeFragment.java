/*
 * Guards the send button of an SMS code page. sendCode disables the button and asks WebFlowHelper
 * for a code. On success, resendTask is posted on a main-looper handler for 30000 ms; on failure
 * it runs at once. Subclasses must set sendButton before any call.
 */
package com.quaviro.sdk.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.web.WebFlowHelper;

/**
 * A page that sends an SMS code. The send button waits 30 s after a sent code and is free again
 * at once after a failure.
 */
abstract class SmsCodeFragment extends LoginPageFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    Button sendButton;

    private final Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            sendButton.setEnabled(true);
            sendButton.setText("重新发送");
        }
    };

    @Override
    public void onDestroyView() {
        // Drops a pending re-enable so it cannot reach the destroyed view.
        handler.removeCallbacks(resendTask);
        super.onDestroyView();
    }

    void sendCode(final Context context, String mobile) {
        sendButton.setEnabled(false);
        sendButton.setText("发送中");
        WebFlowHelper.sendSmsCode(context, mobile, new ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    ToastUtil.showShortToast(context, "短信发送成功");
                    sendButton.setText("发送成功");
                    handler.postDelayed(resendTask, 30000L);
                } else {
                    ToastUtil.showShortToast(context, "短信发送失败: " + msg);
                    // Run directly rather than posted, so a retry is possible at once.
                    resendTask.run();
                }
            }
        });
    }
}
