/*
 * Wraps the list of HodaQuestionAnswer pairs; the list may be null.
 */
package com.mivovik.chat.hoda.bean.common;

import java.util.List;

public class HodaQuestionAnswerVo {

    private List<HodaQuestionAnswer> questionAnswers;

    public List<HodaQuestionAnswer> getQuestionAnswers() {
        return questionAnswers;
    }
}
