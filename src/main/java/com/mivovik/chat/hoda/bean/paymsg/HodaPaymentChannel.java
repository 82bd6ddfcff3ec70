/*
 * One payment channel option with ids, display data, a bonus and prices; only localPrice can be
 * changed once the object is filled.
 */
package com.mivovik.chat.hoda.bean.paymsg;

public class HodaPaymentChannel {

    private String channelId;
    private String methodCode;
    private String iconUrl;
    private String name;
    /**
     * bonus is a primitive int, so it reads 0 when absent.
     */
    private int bonus;
    private String currency;
    /**
     * currentPrice is numeric and localPrice is text; setLocalPrice replaces only the text, while
     * the numeric price stays as received.
     */
    private double currentPrice;
    private String localPrice;

    public String getChannelId() {
        return channelId;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public int getBonus() {
        return bonus;
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }
}
