/*
 * One call-history row holding both party ids, the other user's profile fields, and when the call
 * began and how long it ran.
 */
package com.mivovik.chat.hoda.bean.call;

import java.util.Date;

public class HodaCallRecord {

    /**
     * Boxed fields stay null when the reply omits them; age, gender and pageId fall back to 0.
     */
    private Long callerId;
    private Long calleeId;
    private String avatar;
    private String avatarFrameId;
    private String nickName;
    private Integer online;
    private Date startTime;
    /**
     * A nullable Long, unlike the primitive long duration in HodaCallDetailBean.
     */
    private Long duration;
    private int age;
    private int gender;
    private long pageId;

    public Long getCallerId() {
        return callerId;
    }

    public Long getCalleeId() {
        return calleeId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrameId() {
        return avatarFrameId;
    }

    public String getNickName() {
        return nickName;
    }

    public Integer getOnline() {
        return online;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Long getDuration() {
        return duration;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public long getPageId() {
        return pageId;
    }
}
