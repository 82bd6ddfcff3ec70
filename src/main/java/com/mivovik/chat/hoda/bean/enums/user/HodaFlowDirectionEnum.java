/*
 * Pairs the two flow directions with the int codes 1 and 2, which getValue returns.
 */
package com.mivovik.chat.hoda.bean.enums.user;

public enum HodaFlowDirectionEnum {
    IN(1),
    OUT(2);

    private final int value;

    HodaFlowDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
