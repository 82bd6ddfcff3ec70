/*
 * Call channel reply holding the channel id and the caller's token; both are nullable.
 */
package com.mivovik.chat.hoda.bean.call;

public class HodaCallChannelBean {

    private Long channelId;
    private String callerToken;

    public Long getChannelId() {
        return channelId;
    }

    public String getCallerToken() {
        return callerToken;
    }
}
