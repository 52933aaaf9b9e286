/*
 * Starts a recharge by showing a loading dialog, building the common request params plus the
 * amount, and querying the pay order type. PayInfoCallback then dismisses the dialog and continues
 * the payment.
 */
package com.quaviro.sdk;

import android.app.Activity;

import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.inner.bean.PayInfo;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.web.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeManager {
    final BingoSdkCore sdk;

    public RechargeManager(BingoSdkCore bingoSdkCore) {
        this.sdk = bingoSdkCore;
    }

    public static RechargeManager create(BingoSdkCore bingoSdkCore) {
        return new RechargeManager(bingoSdkCore);
    }

    public void startRecharge(Activity activity, RechargeOptions rechargeOptions) {
        // Stored on sdk so that PayInfoCallback can dismiss it on every outcome.
        sdk.loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, "请稍后");
        JSONObject params = CommonParams.build(activity);
        try {
            params.put("dmoney", rechargeOptions.getAmount());
        } catch (JSONException unused) {
        }
        HttpClient.request(activity, "/game-app-server-api/api/v1/pay/order/queryOrderType", params, new PayInfoCallback(this, PayInfo.class, activity, rechargeOptions, params));
    }
}
