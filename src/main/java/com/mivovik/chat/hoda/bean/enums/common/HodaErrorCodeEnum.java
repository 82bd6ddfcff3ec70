/*
 * Reply codes: SUCCESS is 0, the value HodaBaseBean.isSuccess checks, and TOKEN_INVALID is 401.
 */
package com.mivovik.chat.hoda.bean.enums.common;

public enum HodaErrorCodeEnum {
    SUCCESS(0),
    TOKEN_INVALID(401);

    private final int code;

    HodaErrorCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
