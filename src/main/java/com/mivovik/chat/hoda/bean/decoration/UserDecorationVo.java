/*
 * A user's decorations: a list of avatar frames and an int total cost.
 */
package com.mivovik.chat.hoda.bean.decoration;

import com.mivovik.chat.hoda.bean.self.HodaAvatarFrame;

import java.util.List;

public class UserDecorationVo {

    private int totalCost;
    private List<HodaAvatarFrame> avatarFrames;

    public int getTotalCost() {
        return totalCost;
    }

    public List<HodaAvatarFrame> getAvatarFrames() {
        return avatarFrames;
    }
}
