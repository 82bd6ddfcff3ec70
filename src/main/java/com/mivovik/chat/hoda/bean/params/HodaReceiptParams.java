/*
 * Holds product id, order id and purchase token from the constructor; only the token has a getter,
 * and the rest are just carried.
 */
package com.mivovik.chat.hoda.bean.params;

public class HodaReceiptParams {

    private String productId;
    private String orderId;
    private String purchaseToken;

    public HodaReceiptParams(String productId, String orderId, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
