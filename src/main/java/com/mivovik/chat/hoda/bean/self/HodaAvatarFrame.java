/*
 * Read-only avatar frame entry with avatar, frame id, level, costMin, percent and an arrive flag.
 */
package com.mivovik.chat.hoda.bean.self;

public class HodaAvatarFrame {

    private String avatar;
    private String avatarFrameId;
    private String lv;
    private int costMin;
    private int percent;
    private boolean arrive;

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrameId() {
        return avatarFrameId;
    }

    /**
     * The getter is spelled getLV while the field is lv, so bean-style introspection sees the
     * property name as LV.
     */
    public String getLV() {
        return lv;
    }

    public int getCostMin() {
        return costMin;
    }

    public int getPercent() {
        return percent;
    }

    public boolean isArrive() {
        return arrive;
    }
}
