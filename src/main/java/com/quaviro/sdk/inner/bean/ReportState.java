package com.quaviro.sdk.inner.bean;

/**
 * 上报状态: the report flag for the game config, and an order to report if there is one.
 */
public class ReportState {

    private boolean reportEvent;
    private OrderInfo orderInfo;

    public boolean getReportEvent() {
        return reportEvent;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
