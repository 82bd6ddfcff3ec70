/*
 * Follow state as an int: UNFOLLOW is 0 and FOLLOW is 1.
 */
package com.mivovik.chat.hoda.bean.enums.common;

public enum HodaFollowEnum {
    UNFOLLOW(0),
    FOLLOW(1);

    private final int value;

    HodaFollowEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
