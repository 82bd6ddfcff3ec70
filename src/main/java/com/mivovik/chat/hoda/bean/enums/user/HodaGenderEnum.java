/*
 * Maps genders to int codes and back again; valueOf(int) scans the constants in declaration order.
 */
package com.mivovik.chat.hoda.bean.enums.user;

public enum HodaGenderEnum {
    MALE(1),
    FEMALE(2);

    private final int value;

    HodaGenderEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static HodaGenderEnum valueOf(int value) {
        // This overloads the built-in valueOf(String), so a call with an int argument picks this
        // lookup; for example, 2 gives FEMALE and 0 gives null.
        for (HodaGenderEnum gender : values()) {
            if (gender.value == value) {
                return gender;
            }
        }
        return null;
    }
}
