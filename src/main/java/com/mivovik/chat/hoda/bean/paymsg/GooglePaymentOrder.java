/*
 * Tracks one trade id and product id; the constructor stamps the creation time and leaves reported
 * at 0 until setReported changes it.
 */
package com.mivovik.chat.hoda.bean.paymsg;

/**
 * An order made for the Google channel, kept until it is reported. createdTime is in epoch
 * milliseconds.
 */
public class GooglePaymentOrder {

    private Long tradeId;
    private String productId;
    /**
     * reported is an int flag rather than a boolean; 0 is its starting value, and nothing here
     * limits what else may be stored in it.
     */
    private int reported;
    private long createdTime;

    public GooglePaymentOrder(Long tradeId, String productId) {
        this.tradeId = tradeId;
        this.productId = productId;
        this.createdTime = System.currentTimeMillis();
    }

    public Long getTradeId() {
        return tradeId;
    }

    public String getProductId() {
        return productId;
    }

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
