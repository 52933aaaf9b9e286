/*
 * Mutable record of whether an order was delivered, carrying the order number and a transaction
 * number alongside the flag, with a toString for logging.
 */
package com.quaviro.sdk.bean;

public class DeliveryStatus {

    private String orderNumber;

    private boolean deliveryStatus;

    private String transNo;

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public DeliveryStatus() {

    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Reads the deliveryStatus field, which is false until setDeliveryStatus(true) is called,
     * because a boolean field defaults to false.
     */
    public boolean isDeliverySuccess() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(boolean deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    @Override
    public String toString() {
        return "DeliveryStatus{" +
                "orderNumber='" + orderNumber + '\'' +
                ", deliveryStatus=" + deliveryStatus +
                ", transNo='" + transNo + '\'' +
                '}';
    }
}
