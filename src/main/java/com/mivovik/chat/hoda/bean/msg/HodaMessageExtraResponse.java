/*
 * Carries an answer and a reply with a target id, message id and sid; the single constructor sets
 * every field, and only getters follow.
 */
package com.mivovik.chat.hoda.bean.msg;

public class HodaMessageExtraResponse {

    private String answer;
    private String reply;
    private String targetId;
    private String msgId;
    private Long sid;

    public HodaMessageExtraResponse(String answer, String reply, String targetId, String msgId, long sid) {
        this.answer = answer;
        this.reply = reply;
        this.targetId = targetId;
        this.msgId = msgId;
        // The primitive long parameter is autoboxed into the Long field, so getSid never returns
        // null for an object built here.
        this.sid = sid;
    }

    public String getAnswer() {
        return answer;
    }

    public String getReply() {
        return reply;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getMsgId() {
        return msgId;
    }

    public Long getSid() {
        return sid;
    }
}
