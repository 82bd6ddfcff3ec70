/*
 * Read-only profile detail with name, avatar, frame id and int age, gender, online and followed
 * values.
 */
package com.mivovik.chat.hoda.bean.user;

/**
 * followed: 0 = not followed.
 */
public class HodaUserDetailBean {

    private String nickName;
    private String avatar;
    private String avatarFrameId;
    private int age;
    /**
     * gender is a raw int; HodaGenderEnum.valueOf(int) turns it into a constant and gives null for
     * an unmatched code such as 0.
     */
    private int gender;
    private int online;
    private int followed;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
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

    public int getOnline() {
        return online;
    }

    public int getFollowed() {
        return followed;
    }
}
