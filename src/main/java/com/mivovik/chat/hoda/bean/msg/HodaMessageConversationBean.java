/*
 * Mutable holder for one conversation row: each field has a plain getter and setter with no
 * checks, so an unset String reads null and an unset number reads 0.
 */
package com.mivovik.chat.hoda.bean.msg;

/**
 * One row of the conversation list, filled from the IM conversation.
 */
public class HodaMessageConversationBean {

    /**
     * uid and targetId are separate strings; the bean never derives one from the other, so whoever
     * fills it must set both.
     */
    private String uid;
    private String portrait;
    private String avatarFrameId;
    private String nickname;
    private String message;
    /**
     * sendTime is a primitive long, so a row whose time was never set reads 0 rather than null.
     */
    private long sendTime;
    /**
     * This is also primitive, so a new bean reports 0 unread until setUnreadMessageCount is
     * called.
     */
    private int unreadMessageCount;
    private String targetId;

    public String getUid() {
        return uid;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getAvatarFrameId() {
        return avatarFrameId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setAvatarFrameId(String avatarFrameId) {
        this.avatarFrameId = avatarFrameId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
