// Stand-in for RongCloud IMLib's TypingStatusMessage (not the real library): the other side typing, handed to
// RongIMClient.receive(...) by whatever stands for the IM server.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:TypSts")
public class TypingStatusMessage extends MessageContent {
    private final String typingContentType;

    public TypingStatusMessage(String typingContentType) {
        this.typingContentType = typingContentType;
    }

    public String getTypingContentType() {
        return typingContentType;
    }
}
