/*
 * One question paired with its answer, both plain strings.
 */
package com.mivovik.chat.hoda.bean.common;

public class HodaQuestionAnswer {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
