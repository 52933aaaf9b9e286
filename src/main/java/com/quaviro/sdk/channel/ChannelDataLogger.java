package com.quaviro.sdk.channel;

import com.quaviro.sdk.bean.PayOrder;
import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.bean.RoleEventOptions;

/**
 * 渠道数据记录器接口，渠道通过实现该接口来上报数据
 */
public interface ChannelDataLogger {

    /**
     * 上报用户结账（订单生成）事件
     */
    void onCheckout(RechargeOptions options, PayOrder order);

    /**
     * 上报用户支付事件
     *
     * @param orderId      对应订单号
     * @param productId    对应商品id
     * @param isUSDPay     是否为美金支付
     * @param usdAmount    美金金额
     * @param productPrice 美金商品价格
     */
    void onPay(String orderId, String productId, int isUSDPay,
               int usdAmount, String productPrice);

    /**
     * 上报用户注册事件
     *
     * @param username  用户名
     * @param isSuccess 是否注册成功
     */
    void onRegister(String username, boolean isSuccess);

    /**
     * 上报用户登录事件
     *
     * @param username  用户名
     * @param isSuccess 是否登录成功
     */
    void onLogin(String username, boolean isSuccess);

    /**
     * 上报角色创建事件
     */
    void onRoleCreate(RoleEventOptions roleOptions);

    /**
     * 上报角色等级变化事件
     */
    void onRoleLevelUp(RoleEventOptions roleOptions);

    /**
     * 上报角色登录事件
     * 一般指的是逻辑服的登录事件(选择或登录角色)
     */
    void onRoleLogin(RoleEventOptions roleOptions);

    /**
     * 上报应用启动事件
     */
    void onAppStarted();

    /**
     * 设置数据上报所用的用户ID
     */
    void setUserID(String userId);

}
