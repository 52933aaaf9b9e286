/*
 * Data of one order waiting to be reported: its order number, name, number, amount and channel.
 * All fields are read-only through getters.
 */
package com.quaviro.sdk.inner.bean;

/**
 * 待上报的订单
 */
public class OrderInfo {

    private String orderNumber;
    private String name;
    private int number;
    private int amount;
    private String channel;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }
}
