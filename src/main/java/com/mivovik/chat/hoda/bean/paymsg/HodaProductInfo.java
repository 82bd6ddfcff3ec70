/*
 * Read-only product entry with a title, product id, local price text, currency and a numeric
 * current price; an absent currentPrice reads 0.0.
 */
package com.mivovik.chat.hoda.bean.paymsg;

public class HodaProductInfo {

    private String title;
    private String productId;
    private String localPrice;
    private String currency;
    private double currentPrice;

    public String getTitle() {
        return title;
    }

    public String getProductId() {
        return productId;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }
}
