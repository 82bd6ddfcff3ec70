/*
 * Presence states with the int codes 0, 1 and 2.
 */
package com.mivovik.chat.hoda.bean.enums.common;

public enum HodaOnlineEnum {
    OFFLINE(0),
    ONLINE(1),
    BUSY(2);

    private final int value;

    HodaOnlineEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static HodaOnlineEnum valueOf(int value) {
        // A linear scan of values(): 2 gives BUSY and 5 gives null. This method overloads the
        // implicit valueOf(String) rather than replacing it.
        for (HodaOnlineEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
