/*
 * Sends role lifecycle events to the server. Each report method builds a JSON body with
 * CommonParams.build from the core context and a RoleEventType, and logRoleEvent posts it to a
 * fixed path. Each callback outcome passes the path, the request and the result to
 * SessionManager.dispatchDebugResult and writes a log line. The DataLogger methods have empty
 * bodies, and app-open reporting is handed to WebFlowHelper.
 */
package com.quaviro.sdk.impl;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.bean.RoleEventType;
import com.quaviro.sdk.inner.bean.EmptyBean;
import com.quaviro.sdk.inner.bean.PayOrder;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.interf.DataLogger;
import com.quaviro.sdk.web.HttpClient;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;

import org.json.JSONObject;

public class RoleEventChannel implements DataLogger {

    /**
     * json is final because the anonymous callback below reads it; the same object that was posted
     * is passed on unchanged.
     */
    private void logRoleEvent(final JSONObject json){
        final String path = "/game-app-server-api/api/v1/sys/log/save/event";
        // The callback is typed with EmptyBean.class, so success hands an EmptyBean to the debug
        // dispatcher, while failure and error hand it only the message string.
        HttpClient.post(BingoSdkCore.getInstance().getContext(), path, json, new JsonResponseCallback<EmptyBean>(EmptyBean.class){

            @Override
            public void onSuccess(int code, EmptyBean emptyBean) {
                SessionManager.getInstance().dispatchDebugResult(path, json, emptyBean);
                LogUtil.i("log role event : success");
            }

            @Override
            public void onFailure(int code, String msg) {
                SessionManager.getInstance().dispatchDebugResult(path, json, msg);
                LogUtil.i("log role event fail:"+ msg);
            }

            @Override
            public void onError(int code, String msg) {
                SessionManager.getInstance().dispatchDebugResult(path, json, msg);
                LogUtil.i("log role event error: "+ msg);
            }
        });
    }

    /**
     * This and every DataLogger override below have empty bodies, so recharge, custom event, flag,
     * register, login, purchase and user id calls do nothing here.
     */
    @Override
    public void logRecharge(RechargeOptions option, PayOrder order) {

    }


    @Override
    public void logCustomEvent(String eventId, String gameRoleId, int level, int coinCount, String other) {

    }

    @Override
    public void logEvent(String type) {

    }

    @Override
    public void setDebugEnabled(String clickLabel, boolean state) {
    }

    @Override
    public void setUploadEnabled(String clickLabel, boolean state) {
    }

    @Override
    public void onRegister(String method, boolean success) {
    }

    @Override
    public void onLogin(String method, boolean success) {
    }

    @Override
    public void onPurchase(String orderNumber, String name, int number, int amount, String channel) {
    }

    @Override
    public void setUserId(String userId) {
    }

    /**
     * The three report methods differ only in the RoleEventType handed to
     * CommonParams.build. Each needs the core context to be available.
     */
    public void reportRoleCreate(RoleEventOptions options){
        logRoleEvent(CommonParams.build(BingoSdkCore.getInstance().getContext(), options, RoleEventType.ROLE_CREATE));
    }

    public void reportRoleLevelUp(RoleEventOptions options){
        logRoleEvent(CommonParams.build(BingoSdkCore.getInstance().getContext(), options, RoleEventType.ROLE_UPGRADE));
    }

    public void reportRoleLogin(RoleEventOptions options){
        logRoleEvent(CommonParams.build(BingoSdkCore.getInstance().getContext(), options, RoleEventType.ROLE_LOGIN));
    }

    /**
     * App-open goes straight to WebFlowHelper and does not pass through logRoleEvent or its
     * callbacks.
     */
    public void reportAppOpen() {
        WebFlowHelper.reportAppOpen(BingoSdkCore.getInstance().getContext());
    }
}
