/*
 * getName returns the key string, for example "dontDisturbMode" for DONT_DISTURB, which differs
 * from the constant's own name().
 */
package com.mivovik.chat.hoda.bean.enums.common;

/**
 * Names of the preferences saved through CommonApi.savePref.
 */
public enum HodaPreferenceEnum {
    DONT_DISTURB("dontDisturbMode"),
    USER_COMPLAINT("userComplaint");

    private final String name;

    HodaPreferenceEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
