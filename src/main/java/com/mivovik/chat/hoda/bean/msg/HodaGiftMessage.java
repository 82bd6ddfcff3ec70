/*
 * Gift message content carrying id, image URL, anchor income and name, all final and set once by
 * the constructor, with getters only.
 */
package com.mivovik.chat.hoda.bean.msg;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM message for a sent gift; the chat shows its image.
 */
@MessageTag("HD:GiftMsg")
public class HodaGiftMessage extends MessageContent {
    private final long giftId;
    private final String imageUrl;
    /**
     * This is a double, while HodaGiftSendBean holds anchorIncome as an int; an int passed in
     * widens to double without any loss.
     */
    private final double anchorIncome;
    private final String giftName;

    public HodaGiftMessage(long giftId, String imageUrl, double anchorIncome, String giftName) {
        this.giftId = giftId;
        this.imageUrl = imageUrl;
        this.anchorIncome = anchorIncome;
        this.giftName = giftName;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getAnchorIncome() {
        return anchorIncome;
    }

    public String getGiftName() {
        return giftName;
    }
}
