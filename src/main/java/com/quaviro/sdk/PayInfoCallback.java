/*
 * Handles the response of the pay-configuration query sent by RechargeManager.startRecharge. Every
 * outcome first dismisses the loading dialog that startRecharge stored on the manager's sdk. A
 * PayInfo is passed on to the channel's pay. Failures report the request params and message
 * through SessionManager's debug dispatch and show a toast, except code 1003, which opens an
 * anti-addiction dialog whose real-name button starts the real-name web flow.
 */
package com.quaviro.sdk;

import android.app.Activity;
import android.view.View;

import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.PayInfo;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;

import org.json.JSONObject;

class PayInfoCallback extends JsonResponseCallback {
    final Activity activity;
    final RechargeOptions options;
    final JSONObject params;
    final RechargeManager manager;


    /**
     * params are kept only so that failures can report the exact request body that was sent.
     */
    PayInfoCallback(RechargeManager manager, Class dataClass, Activity activity, RechargeOptions options, JSONObject params) {
        super(dataClass);
        this.manager = manager;
        this.activity = activity;
        this.options = options;
        this.params = params;
    }


    @Override
    public void onSuccess(int code, Object data) {
        // The cast relies on PayInfo.class having been passed as dataClass, as RechargeManager
        // does.
        handlePayInfo(code, (PayInfo) data);
    }

    public void handlePayInfo(int code, PayInfo payInfo) {
        LogUtil.i("查询支付配置成功: " + payInfo);
        this.manager.sdk.dismissLoadingDialog();
        // A success without a PayInfo still ends with a toast and no pay call.
        if (payInfo == null) {
            ToastUtil.showShortToast(this.activity, "获取支付信息失败");
        } else {
            this.manager.sdk.channel.pay(this.activity, this.options, payInfo);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        SessionManager.getInstance().dispatchDebugResult("/game-app-server-api/api/v1/pay/order/queryOrderType", this.params, msg);
        this.manager.sdk.dismissLoadingDialog();
        // Only code 1003 goes on to the dialog path; every other failure code stops here after the
        // toast.
        if (code != 1003) {
            ToastUtil.showShortToast(this.activity, "获取支付信息失败: " + msg);
            return;
        }
        Account currentLoginAccount = AccountUtil.getCurrentLoginAccount(this.activity);
        // With no logged-in account nothing further is shown, and the loading dialog is already
        // gone.
        if (currentLoginAccount == null) {
            return;
        }
        // The last argument is true when the account has not passed real-name verification.
        BaseDialog dialog = DialogFactory.getInstance().showAntiAddictionDialogUncached(this.activity, msg, !currentLoginAccount.isRealName());
        if (dialog == null) {
            return;
        }
        dialog.setOnClickListener(ResourceManager.getId(this.activity, "btn_realName"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebFlowHelper.showRealNameDialog(activity, false, true);
            }
        });
    }

    @Override
    public void onError(int code, String error) {
        SessionManager.getInstance().dispatchDebugResult("/game-app-server-api/api/v1/pay/order/queryOrderType", this.params, error);
        this.manager.sdk.dismissLoadingDialog();
        ToastUtil.showShortToast(this.activity, "获取支付信息失败: " + error);

    }
}
