package com.mivovik.chat.hoda.bean.paymsg;

/**
 * createdTime is in epoch milliseconds.
 */
public class GooglePaymentOrder {

    private int reported;
    private long createdTime;

    public int getReported() {
        return reported;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }
}
