package com.quaviro.sdk.activity;

import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;

/**
 * Answer of the one-key login (ali/login). A real-named user goes straight on through
 * LoginSuccessCallback (event 5); any other user first passes the real-name dialog, whose success
 * runs the same LoginSuccessCallback. Code 1003 (real name required before play) shows the
 * anti-addiction dialog, whose real-name button opens the real-name dialog (CloseClickListener).
 */
class AliLoginCallback extends JsonResponseCallback<UserInfo> {
    final BingoChangeAccountActivity activity;
    final BaseDialog dialog;

    AliLoginCallback(BingoChangeAccountActivity activity, Class<UserInfo> clazz, BaseDialog dialog) {
        super(clazz);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int code, UserInfo info) {
        dismissDialog();
        LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback(this, info, activity);
        if (info.isRealName()) {
            loginSuccessCallback.onResult(0, null);
            return;
        }
        // The real-name request is made for this user, who is not stored as logged in yet.
        SessionManager.getInstance().setToken(info.getToken());
        SessionManager.getInstance().setUserName(info.getUserName());
        WebFlowHelper.showRealNameDialog(activity, SessionManager.getInstance().getGame().isForceRealName(), true, loginSuccessCallback);
    }

    @Override
    public void onFailure(int code, String msg) {
        dismissDialog();
        if (code != 1003) {
            ToastUtil.showShortToast(activity, "登录失败: " + msg);
            return;
        }
        BaseDialog antiAddictionDialog = DialogFactory.getInstance().showAntiAddictionDialogUncached(activity, msg, true);
        antiAddictionDialog.setOnClickListener(ResourceManager.getId(activity, "btn_realName"), new CloseClickListener(this));
    }

    @Override
    public void onError(int code, String msg) {
        dismissDialog();
        ToastUtil.showShortToast(activity, "登录失败: " + msg);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
