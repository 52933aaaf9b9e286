/*
 * Carries one payment order as a mutable bean: number, pay type, amounts, payment address, mode
 * code, discount figures and three report flags. Setters for orderNumber, payUrl, cutPayStatus and
 * amount return this for chaining; the rest are void. The mode code has no getter and is read only
 * through isPlatformPay.
 */
package com.quaviro.sdk.inner.bean;

/**
 * orderNumber - 订单号
 * payUrl - 支付地址
 * cutPayStatus - 支付方式，为1时isPlatformPay返回true
 */
public class PayOrder {

    private String payType;

    private String orderNumber;
    private int amount;
    private int saleAmount;
    private String payUrl;
    private int cutPayStatus;
    private boolean needOrderReport;
    private boolean needPayReport;
    /**
     * discount is a double rate next to int amounts; nothing here computes one from another.
     */
    private double discount;
    private int discountAmount;
    /**
     * isReport is the only field given an initial value: it starts true, while needOrderReport and
     * needPayReport start false.
     */
    private boolean isReport = true;


    public String getOrderNumber() {
        return orderNumber;
    }

    public PayOrder setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public PayOrder setPayUrl(String payUrl) {
        this.payUrl = payUrl;
        return this;
    }

    /**
     * Only a code of exactly 1 yields true; 0, the default before setCutPayStatus is called, and
     * any other value yield false.
     */
    public boolean isPlatformPay(){
        return cutPayStatus == 1;
    }

    public PayOrder setCutPayStatus(int cutPayStatus) {
        this.cutPayStatus = cutPayStatus;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public PayOrder setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    /**
     * This setter is void, unlike setAmount, so in new PayOrder().setAmount(100).setSaleAmount(80)
     * it can only be the last call.
     */
    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public boolean isNeedOrderReport() {
        return needOrderReport;
    }

    public void setNeedOrderReport(boolean needOrderReport) {
        this.needOrderReport = needOrderReport;
    }

    public boolean isNeedPayReport() {
        return needPayReport;
    }

    public void setNeedPayReport(boolean needPayReport) {
        this.needPayReport = needPayReport;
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

    public boolean isReport() {
        return isReport;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        // Every value, numbers and booleans too, is wrapped in single quotes, so an amount of 100
        // prints as amount='100'.
        return "PayOrder{" +
                "orderNumber='" + orderNumber + '\'' +
                ", amount='" + amount + '\'' +
                ", saleAmount='" + saleAmount + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", cutPayStatus='" + cutPayStatus + '\'' +
                ", needOrderReport='" + needOrderReport + '\'' +
                ", needPayReport='" + needPayReport + '\'' +
                ", discount='" + discount + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", isReport='" + isReport + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
