/*
 * Holds two reply texts, two answer texts, an answer flag, a message id and a sid, each with its
 * own setter.
 */
package com.mivovik.chat.hoda.bean.msg;

/**
 * Reply and answer texts stored, as JSON, with a mock video call.
 */
public class HodaMessageExtra {

    private String replyItem1;
    private String replyItem2;
    private String answerItem1;
    private String answerItem2;
    /**
     * answerNeeded is an int flag; a bean that never had it set reads 0.
     */
    private int answerNeeded;
    private String msgId;
    /**
     * sid is boxed, so it reads null when unset; the HodaMessageExtraResponse constructor takes a
     * primitive long, so a null sid must not be handed to it, because unboxing would throw
     * NullPointerException.
     */
    private Long sid;

    public String getReplyItem2() {
        return replyItem2;
    }

    public String getAnswerItem2() {
        return answerItem2;
    }

    public int getAnswerNeeded() {
        return answerNeeded;
    }

    public String getMsgId() {
        return msgId;
    }

    public Long getSid() {
        return sid;
    }

    public void setReplyItem1(String replyItem1) {
        this.replyItem1 = replyItem1;
    }

    public void setReplyItem2(String replyItem2) {
        this.replyItem2 = replyItem2;
    }

    public void setAnswerItem1(String answerItem1) {
        this.answerItem1 = answerItem1;
    }

    public void setAnswerItem2(String answerItem2) {
        this.answerItem2 = answerItem2;
    }

    public void setAnswerNeeded(int answerNeeded) {
        this.answerNeeded = answerNeeded;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }
}
