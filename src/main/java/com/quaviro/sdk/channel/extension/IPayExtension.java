package com.quaviro.sdk.channel.extension;

import android.app.Activity;

import com.quaviro.sdk.bean.PayOrder;
import com.quaviro.sdk.bean.RechargeOptions;

/**
 * 支付相关扩展接口
 *
 */
public interface IPayExtension {
    /**
     * 发起支付
     *
     * @param activity 发起支付的Activity
     * @param options  充值配置
     * @param payOrder 支付订单信息
     */
    void pay(Activity activity, RechargeOptions options, PayOrder payOrder);
}
