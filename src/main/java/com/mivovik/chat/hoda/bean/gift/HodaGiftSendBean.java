/*
 * Holds a gift id and an int anchorIncome; giftId reads null when absent, while anchorIncome reads
 * 0.
 */
package com.mivovik.chat.hoda.bean.gift;

public class HodaGiftSendBean {

    private Long giftId;
    private int anchorIncome;

    public Long getGiftId() {
        return giftId;
    }

    public int getAnchorIncome() {
        return anchorIncome;
    }
}
