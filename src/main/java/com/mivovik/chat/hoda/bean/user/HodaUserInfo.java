/*
 * Profile holder with uid, display fields, VIP state, balance, totalCost, region and interests.
 * Only uid, balance, nickName, avatar, avatarFrameId and interests have setters, so the other
 * fields keep whatever they were filled with.
 */
package com.mivovik.chat.hoda.bean.user;

import java.util.Date;
import java.util.List;

public class HodaUserInfo {

    private Long uid;
    private String nickName;
    private String avatar;
    private String avatarFrameId;
    private int age;
    private int gender;
    private int online;
    /**
     * vipMember is a primitive boolean defaulting to false; its getter uses the get prefix, which
     * bean introspection accepts for booleans too.
     */
    private boolean vipMember;
    /**
     * vipExpiredDate can be null and is stored apart from vipMember; nothing here keeps the two
     * consistent.
     */
    private Date vipExpiredDate;
    /**
     * balance and totalCost are primitive longs that read 0 when absent; setBalance replaces
     * balance but leaves totalCost untouched.
     */
    private long balance;
    private long totalCost;
    private String region;
    /**
     * setInterests stores the list reference it is given and getInterests returns that same
     * reference, so changes made through either are shared.
     */
    private List<String> interests;

    public Long getUid() {
        return uid;
    }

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

    public boolean getVipMember() {
        return vipMember;
    }

    public Date getVipExpiredDate() {
        return vipExpiredDate;
    }

    public long getBalance() {
        return balance;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public String getRegion() {
        return region;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrameId(String avatarFrameId) {
        this.avatarFrameId = avatarFrameId;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }
}
