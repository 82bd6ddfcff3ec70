/*
 * Carries one immutable content string set by the constructor; this class neither parses it nor
 * checks whether it is JSON.
 */
package com.mivovik.chat.hoda.bean.msg;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM message from the assistant; content is the JSON of a HodaQuestionAnswerVo or plain text.
 */
@MessageTag("HD:QAMsg")
public class HodaQuestionAnswerMessage extends MessageContent {
    private final String content;

    public HodaQuestionAnswerMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
