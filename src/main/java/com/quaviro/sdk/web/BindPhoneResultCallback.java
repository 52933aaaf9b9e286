/*
 * Handles a phone-binding result for a BindPhoneClickListener, reading that listener's dialog and
 * activity. Code 0 closes the dialog if it is showing, marks the current account as phone-bound
 * and saves it through AccountDbManager. Any other code shows a short failure toast with the
 * message, unless the activity is finishing.
 */
package com.quaviro.sdk.web;

import com.quaviro.sdk.db.AccountDbManager;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.ToastUtil;

class BindPhoneResultCallback implements ResultCallback {
    final BindPhoneClickListener outer;

    BindPhoneResultCallback(BindPhoneClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errorCode, String errorMsg) {
        if (errorCode == 0) {
            if (outer.dialog.isShowing()) {
                outer.dialog.dismiss();
            }
            Account user = AccountUtil.getCurrentLoginAccount(outer.activity);
            if (user != null) {
                user.setBindPhone(true);
                AccountDbManager.getInstance().saveAccount(outer.activity, user);
            }
            return;
        }
        if (outer.activity.isFinishing()) {
            return;
        }
        ToastUtil.showShortToast(outer.activity, "绑定手机失败:" + errorMsg);
    }
}
