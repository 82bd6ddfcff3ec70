/*
 * Wraps the channel list; the getter returns the stored list, or null.
 */
package com.mivovik.chat.hoda.bean.paymsg;

import java.util.List;

public class HodaPaymentChannelVo {

    private List<HodaPaymentChannel> channels;

    public List<HodaPaymentChannel> getChannels() {
        return channels;
    }
}
