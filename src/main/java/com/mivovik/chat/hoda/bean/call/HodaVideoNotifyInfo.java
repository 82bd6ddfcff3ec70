/*
 * Notice of an incoming video from another user, holding the sender's profile, the video URL, two
 * reply and two answer options, and message ids.
 */
package com.mivovik.chat.hoda.bean.call;

/**
 * showType 0 shows the call notice at once; any other value caches the video as a mock call.
 */
public class HodaVideoNotifyInfo {

    /**
     * uid and sid are boxed and stay null when absent. age, gender, showType and answerNeeded
     * default to 0, so a notice without showType is shown at once.
     */
    private Long uid;
    private String avatar;
    private String nickName;
    private String avatarFrameId;
    private int age;
    private int gender;
    private int showType;
    private String videoUrl;
    /**
     * The options are separate fields rather than a list, so there are always exactly two of each,
     * though any may be null.
     */
    private String replyItem1;
    private String replyItem2;
    private String answerItem1;
    private String answerItem2;
    private int answerNeeded;
    private String msgId;
    private Long sid;

    public Long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarFrameId() {
        return avatarFrameId;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getShowType() {
        return showType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getReplyItem1() {
        return replyItem1;
    }

    public String getReplyItem2() {
        return replyItem2;
    }

    public String getAnswerItem1() {
        return answerItem1;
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
}
