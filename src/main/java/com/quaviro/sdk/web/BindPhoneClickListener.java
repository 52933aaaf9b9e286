/*
 * Handles clicks from both the send-code button and the bind button of the bind-phone dialog. Both
 * buttons first need a valid phone number. The send-code button passes the number and button to
 * checkMobileExist. Any other view also needs a non-empty code, and then calls bindPhone.
 */
package com.quaviro.sdk.web;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.view.BaseDialog;

/**
 * Clicks of the bind-phone dialog. The send-code button checks that the mobile is not bound
 * elsewhere (which then sends the code); the bind button submits mobile and code.
 */
class BindPhoneClickListener implements View.OnClickListener {
    final Activity activity;
    final EditText phoneInput;
    final EditText codeInput;
    final BaseDialog dialog;
    final Button smsButton;

    BindPhoneClickListener(Activity activity, EditText phoneInput, EditText codeInput, BaseDialog dialog, Button smsButton) {
        this.activity = activity;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.dialog = dialog;
        this.smsButton = smsButton;
    }

    @Override
    public void onClick(View v) {
        // Trimming first lets a number typed with spaces around it pass the check.
        String phone = phoneInput.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phone)) {
            ToastUtil.showShortToast(activity, "请输入正确的手机号码");
            return;
        }
        // The button is identified by reference, so this one listener can serve both buttons; any
        // view other than smsButton is treated as the bind button.
        if (v == smsButton) {
            WebFlowHelper.checkMobileExist(activity, phone, smsButton);
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(activity, "请输入验证码");
            return;
        }
        // The result callback gets this listener, and through it the activity, both inputs, the
        // dialog and the send-code button.
        WebFlowHelper.bindPhone(activity, phone, code, new BindPhoneResultCallback(this));
    }
}
