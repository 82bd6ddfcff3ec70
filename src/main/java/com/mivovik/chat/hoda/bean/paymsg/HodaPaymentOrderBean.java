package com.mivovik.chat.hoda.bean.paymsg;

public class HodaPaymentOrderBean {

    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
