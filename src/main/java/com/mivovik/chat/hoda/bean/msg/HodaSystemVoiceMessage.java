/*
 * Immutable voice message content: the constructor fixes the remote audio URL and the integer
 * duration, and only getters follow.
 */
package com.mivovik.chat.hoda.bean.msg;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM voice message whose audio is at a remote URL; duration in seconds.
 */
@MessageTag("HD:SysVoiceMsg")
public class HodaSystemVoiceMessage extends MessageContent {
    private final String remoteUrl;
    /**
     * duration is an int, so it holds whole seconds only; any fraction must be rounded before
     * construction.
     */
    private final int duration;

    public HodaSystemVoiceMessage(String remoteUrl, int duration) {
        this.remoteUrl = remoteUrl;
        this.duration = duration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getDuration() {
        return duration;
    }
}
