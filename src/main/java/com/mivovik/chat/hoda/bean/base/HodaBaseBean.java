/*
 * Generic reply wrapper holding a numeric code, a message and the typed data. isSuccess is true
 * only for code 0; 401 or any other code fails.
 */
package com.mivovik.chat.hoda.bean.base;

import com.mivovik.chat.hoda.bean.enums.common.HodaErrorCodeEnum;

/**
 * Envelope of every API reply.
 */
public class HodaBaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == HodaErrorCodeEnum.SUCCESS.getCode();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
