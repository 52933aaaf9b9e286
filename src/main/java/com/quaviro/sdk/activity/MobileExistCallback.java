/*
 * Handles the server's answer to the mobile check that starts the SMS login on
 * BingoChangeAccountActivity. On success it closes the loading dialog, asks WebFlowHelper to send
 * the code and opens the verify page at once, without waiting for the send result. Failure and
 * error only close the dialog and show the server's message.
 */
package com.quaviro.sdk.activity;

import com.quaviro.sdk.inner.bean.CheckMobileExist;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;

/**
 * Answer of the mobile check of the SMS login. Known and new numbers both go on: the code is
 * sent and the verify page opens with the mobile, since login/mobile registers a new number.
 */
class MobileExistCallback extends JsonResponseCallback<CheckMobileExist> {
    final BingoChangeAccountActivity activity;
    final BaseDialog dialog;
    final String mobile;

    MobileExistCallback(BingoChangeAccountActivity activity, Class<CheckMobileExist> clazz, BaseDialog dialog, String mobile) {
        super(clazz);
        this.activity = activity;
        this.dialog = dialog;
        this.mobile = mobile;
    }

    @Override
    public void onSuccess(int code, CheckMobileExist bean) {
        // Closed first so the dialog does not stay over the verify page; dismissDialog skips a
        // null or already closed dialog.
        dismissDialog();
        LogUtil.i("mobile exist: " + bean.isExistMobile());
        WebFlowHelper.sendSmsCode(activity, mobile, new ResultCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                // The send result can come back after the user has left, so no toast is shown on a
                // finishing activity.
                if (activity.isFinishing()) {
                    return;
                }
                if (errorCode == 0) {
                    ToastUtil.showShortToast(activity, "短信发送成功");
                } else {
                    ToastUtil.showShortToast(activity, "短信发送失败: " + errorMsg);
                }
            }
        });
        // Runs right after the send is started, so the verify page shows while the code is still
        // on its way; the mobile is passed along with the page's tag.
        activity.showFragment(activity.verifyFragmentTag, mobile);
    }

    @Override
    public void onFailure(int code, String msg) {
        dismissDialog();
        ToastUtil.showShortToast(activity, "获取验证码失败:" + msg);
    }

    @Override
    public void onError(int code, String msg) {
        dismissDialog();
        // Same text as onFailure, so the user cannot tell a failed answer from an error.
        ToastUtil.showShortToast(activity, "获取验证码失败:" + msg);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
