/*
 * Mutable holder for payment details: a payment address, a payment-mode code, the original and
 * paid amounts, and a discount given both as a rate and as a reduced amount. Fields stay null, 0
 * or 0.0 until set.
 */
package com.quaviro.sdk.inner.bean;

/**
 *
 * payUrl - 支付地址
 * cutPayStatus - 支付方式
 * orderAmount - 原金额
 * saleAmount - 实付金额
 * discount - 折扣
 * discountAmount - 折扣减免金额
 */
public class PayInfo {

    private String payUrl;
    private int cutPayStatus;

    private int orderAmount;
    private int saleAmount;
    /**
     * discount is a double while every amount is an int; no code here links discount,
     * discountAmount, orderAmount and saleAmount, so each setter changes only its own field.
     */
    private double discount;
    private int discountAmount;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getCutPayStatus() {
        return cutPayStatus;
    }

    public void setCutPayStatus(int cutPayStatus) {
        this.cutPayStatus = cutPayStatus;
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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, payUrl included, with only payUrl quoted.
        return "PayInfo{" +
                "payUrl='" + payUrl + '\'' +
                ", cutPayStatus=" + cutPayStatus +
                ", orderAmount=" + orderAmount +
                ", saleAmount=" + saleAmount +
                ", discount=" + discount +
                ", discountAmount=" + discountAmount +
                '}';
    }
}
