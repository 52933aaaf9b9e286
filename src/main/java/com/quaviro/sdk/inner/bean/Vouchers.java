/*
 * Getter-only holder for one voucher: a whole-number send amount, a fractional use amount,
 * discount and advertising text, and an expiry time.
 */
package com.quaviro.sdk.inner.bean;

/**
 * 代金券. Amounts are in fen; expireTimestamp is in milliseconds.
 */
public class Vouchers {

    private int sendAmount;
    /**
     * A double, unlike sendAmount, so it can carry a fractional value.
     */
    private double useAmount;
    private String discount;
    private String advertising;
    private long expireTimestamp;

    public int getSendAmount() {
        return sendAmount;
    }

    public double getUseAmount() {
        return useAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAdvertising() {
        return advertising;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
