/*
 * Declares the hooks an analytics backend implements to receive SDK events, such as account,
 * payment and custom reports, plus switches that turn uploading and debug output on or off.
 */
package com.quaviro.sdk.interf;

import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.inner.bean.PayOrder;

/**
 * 数据收集
 */

public interface DataLogger {

    void logEvent(String eventName);

    /**
     * Gets both the recharge request options and the PayOrder that resulted from it.
     */
    void logRecharge(RechargeOptions rechargeOptions, PayOrder payOrder);


    //数发行数据上报的接口
    void logCustomEvent(String name, String gameId, int value, int count, String payUserSex);

    void setUploadEnabled(String device_type,boolean enabled);
    void setDebugEnabled(String device_type,boolean enabled);

    /**
     * The success flag lets failed attempts be reported through the same call as successful ones.
     */
    void onRegister(String method, boolean success);

    void onLogin(String method, boolean success);

    void onPurchase(String orderNumber, String name, int number, int amount, String channel);

    void setUserId(String userId);

}
