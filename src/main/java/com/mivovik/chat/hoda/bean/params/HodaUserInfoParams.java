/*
 * Edit parameters for nickname, avatar and interests; each setter fills only its own field and
 * leaves the others as they were.
 */
package com.mivovik.chat.hoda.bean.params;

import java.util.List;

/**
 * Only the fields that are set are sent (Gson drops nulls), so one edit can change just the avatar.
 */
public class HodaUserInfoParams {

    private String nickName;
    private String avatar;
    /**
     * Leaving interests null omits it from the request, while an empty list is still sent, as an
     * empty array.
     */
    private List<String> interests;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }
}
