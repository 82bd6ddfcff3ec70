/*
 * Order parameters fixed at construction, namely product id, channel id, method code and user id,
 * all strings, with no getters or setters afterwards.
 */
package com.mivovik.chat.hoda.bean.params;

public class HodaOrderParams {

    private String productId;
    private String channelId;
    private String methodCode;
    private String userId;

    public HodaOrderParams(String productId, String channelId, String methodCode, String userId) {
        this.productId = productId;
        this.channelId = channelId;
        this.methodCode = methodCode;
        this.userId = userId;
    }
}
