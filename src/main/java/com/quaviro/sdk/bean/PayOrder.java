/*
 * Mutable payment order carrying the order number, product, amounts, pay type, gateway fields
 * (zone id, app key, signature or pay URL) and a delivery callback address. Setters store values
 * as given, and toString prints every field.
 */
package com.quaviro.sdk.bean;

public class PayOrder {

    private String orderNumber;

    private String productId;

    /**
     * Order amount as an int whose units are set by whoever fills it. saleAmount holds the amount
     * actually paid and may differ from it.
     */
    private int orderAmount;

    // 实际支付的金额
    private int saleAmount;

    /*** 美金充值需要依赖该参数进行充值，如果是rmb充值，可以忽略 ***/
    private String midasZoneId;
    private String midasAppKey;
    private String paySignature;

    /*** 微信/支付宝充值需要该参数进行充值 ***/
    private String payUrl;

    private int payType;

    /**
     * Raw status code that only isBingoPay reads. Its default of 0 makes a fresh order report
     * false.
     */
    private int cutPayStatus;

    // 发货回调url
    private String callBackUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getMidasAppKey() {
        return midasAppKey;
    }

    public void setMidasAppKey(String midasAppKey) {
        this.midasAppKey = midasAppKey;
    }

    public String getMidasZoneId() {
        return midasZoneId;
    }

    public void setMidasZoneId(String midasZoneId) {
        this.midasZoneId = midasZoneId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPaySignature() {
        return paySignature;
    }

    public void setPaySignature(String paySignature) {
        this.paySignature = paySignature;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    /**
     * True only when the status is exactly 1. A value of 0, a negative value or any other value
     * gives false; for example, setCutPayStatus(2) makes this false.
     */
    public boolean isBingoPay() {
        return cutPayStatus == 1;
    }

    public void setCutPayStatus(int status) {
        this.cutPayStatus = status;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        // Only orderNumber and callBackUrl are quoted; other strings print bare, and null fields
        // print as the word null.
        return "PayOrder{" +
                "orderNumber='" + orderNumber + '\'' +
                ", productId=" + productId +
                ", orderAmount=" + orderAmount +
                ", saleAmount=" + saleAmount +
                ", midasZoneId=" + midasZoneId +
                ", midasAppKey=" + midasAppKey +
                ", paySignature=" + paySignature +
                ", payUrl=" + payUrl +
                ", payType=" + payType +
                ", cutPayStatus=" + cutPayStatus +
                ", callBackUrl='" + callBackUrl + '\'' +
                '}';
    }
}
