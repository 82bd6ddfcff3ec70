/*
 * Wraps a FAQ list into an IM message by serializing it with the shared Gson into the message's
 * JSON payload. One shared instance serves all callers.
 */
package app.common.chat.core.util;

import com.mivovik.chat.hoda.bean.common.HodaQuestionAnswerVo;
import com.mivovik.chat.hoda.bean.msg.HodaQuestionAnswerMessage;

import app.chat.util.GsonUtils;

/**
 * The FAQ list travels in an IM message as JSON, which QuestionAnswerItem reads back.
 */
public class QuestionAnswerMapper {

    private static final QuestionAnswerMapper INSTANCE = new QuestionAnswerMapper();

    public static QuestionAnswerMapper getInstance() {
        return INSTANCE;
    }

    public HodaQuestionAnswerMessage toMessage(HodaQuestionAnswerVo questionAnswer) {
        return new HodaQuestionAnswerMessage(GsonUtils.getInstance().toJson(questionAnswer));
    }
}
