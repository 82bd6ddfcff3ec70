/*
 * One user card holding a page id, a boxed uid, avatar and frame id, nickname, balance, an online
 * value and age, all read through getters only.
 */
package com.mivovik.chat.hoda.bean.homepager;

public class HodaUserShowBean {

    /**
     * Span count of the anchor grid.
     */
    public static final int GRID_NUM = 2;

    /**
     * pageId is a primitive long, so an absent value reads 0, while uid is a Long and reads null.
     */
    private long pageId;
    private Long uid;
    private String avatar;
    private String avatarFrameId;
    private String nickName;
    private long balance;
    private int online;
    private int age;

    public long getPageId() {
        return pageId;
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

    public long getBalance() {
        return balance;
    }

    public int getOnline() {
        return online;
    }

    public int getAge() {
        return age;
    }
}
