package com.quaviro.sdk.inner.bean;

/**
 * 客服消息状态. Status 2 means the conversation is over; count is the unread message count.
 */
public class CustomerServiceBean {

    private int status;
    private int count;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}
