/*
 * Gift entry with id, name, icon URL and diamond count, read through getters only; the boxed types
 * let an absent value read as null.
 */
package com.mivovik.chat.hoda.bean.gift;

public class HodaGiftResource {

    private Long giftId;
    private String name;
    private String iconUrl;
    private Integer diamond;

    public Long getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getDiamond() {
        return diamond;
    }
}
