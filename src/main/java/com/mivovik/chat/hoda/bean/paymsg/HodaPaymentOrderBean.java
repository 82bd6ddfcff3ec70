/*
 * Holds a payUrl and a boxed tradeId, read through getters; tradeId reads null when absent.
 */
package com.mivovik.chat.hoda.bean.paymsg;

public class HodaPaymentOrderBean {

    private String payUrl;
    private Long tradeId;

    public String getPayUrl() {
        return payUrl;
    }

    public Long getTradeId() {
        return tradeId;
    }
}
