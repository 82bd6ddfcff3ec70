/*
 * Settlement reply from completing a call; the call screen passes its data to the finish page as
 * JSON.
 */
package com.mivovik.chat.hoda.bean.call;

/**
 * duration is in seconds.
 */
public class HodaCallDetailBean {

    private long balance;
    private int giftDiamond;
    private int callDiamond;
    private long duration;

    public long getBalance() {
        return balance;
    }

    public int getGiftDiamond() {
        return giftDiamond;
    }

    public int getCallDiamond() {
        return callDiamond;
    }

    public long getDuration() {
        return duration;
    }
}
