/*
 * Holds the recharge amount the game passes in; setAmount returns this for chaining.
 */
package com.quaviro.sdk.bean;

/**
 * 充值参数. amount is in fen.
 */
public class RechargeOptions {

    private int amount;

    public int getAmount() {
        return amount;
    }

    public RechargeOptions setAmount(int amount) {
        this.amount = amount;
        return this;
    }
}
