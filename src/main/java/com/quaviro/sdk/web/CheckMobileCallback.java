/*
 * Receives the server's answer, requested by checkMobileExist, on whether the typed mobile number
 * already belongs to an account. If it does, a long toast asks for another number and no code is
 * sent. Otherwise the send button is disabled and relabelled, and sendSmsCode runs with an
 * SmsCodeCallback. That callback reads this object's activity and button to report back. Failures
 * and errors show the same short toast, and the button is left as it was.
 */
package com.quaviro.sdk.web;

import android.app.Activity;
import android.widget.Button;

import com.quaviro.sdk.inner.bean.CheckMobileExist;
import com.quaviro.sdk.inner.util.ToastUtil;

class CheckMobileCallback extends JsonResponseCallback<CheckMobileExist> {
    final Activity activity;
    final Button button;
    final String mobile;


    CheckMobileCallback(Class<CheckMobileExist> dataClass, Activity activity, Button button, String mobile) {
        super(dataClass);
        this.activity = activity;
        this.button = button;
        this.mobile = mobile;
    }


    @Override
    public void onSuccess(int errorCode, CheckMobileExist bean) {
        if (bean.isExistMobile()) {
            ToastUtil.showLongToast(activity, "当前手机号已绑定其他账号,请更换手机号码");
            return;
        }
        button.setEnabled(false);
        button.setText("发送中");
        WebFlowHelper.sendSmsCode(activity, mobile, new SmsCodeCallback(this));
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ToastUtil.showShortToast(activity, "获取验证码失败:" + errorMsg);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtil.showShortToast(activity, "获取验证码失败:" + errorMsg);
    }
}
