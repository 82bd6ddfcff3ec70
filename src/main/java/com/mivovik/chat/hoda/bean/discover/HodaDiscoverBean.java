/*
 * One feed post: the author's profile, text, picture URLs, publish time, status and like count,
 * plus the list-only expanded state.
 */
package com.mivovik.chat.hoda.bean.discover;

/**
 * resUrl holds the image URLs joined with '#'. expanded is list state only, not part of the JSON.
 */
public class HodaDiscoverBean {

    /**
     * id is a primitive long that reads 0 when absent, while uid is a nullable Long.
     */
    private long id;
    private Long uid;
    private String avatar;
    private String avatarFrameId;
    private String nickName;
    private int age;
    private int gender;
    private int online;
    private int status;
    private String content;
    /**
     * Example: "a.jpg#b.jpg" names two pictures, and a value with no '#' names one.
     */
    private String resUrl;
    private long publishTime;
    private int likedTimes;
    private transient boolean expanded;

    public long getId() {
        return id;
    }

    public Long getUid() {
        return uid;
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

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getOnline() {
        return online;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getResUrl() {
        return resUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getLikedTimes() {
        return likedTimes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * likedTimes is the only reply field with a setter, so the count can change in place without
     * fetching the post again.
     */
    public void setLikedTimes(int likedTimes) {
        this.likedTimes = likedTimes;
    }
}
