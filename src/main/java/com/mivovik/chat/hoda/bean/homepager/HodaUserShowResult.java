/*
 * Wraps a list of HodaUserShowBean; the getter hands back the stored list itself, so every caller
 * shares it.
 */
package com.mivovik.chat.hoda.bean.homepager;

import java.util.List;

public class HodaUserShowResult {

    private List<HodaUserShowBean> userShows;

    public List<HodaUserShowBean> getUserShows() {
        return userShows;
    }

    public void setUserShows(List<HodaUserShowBean> userShows) {
        this.userShows = userShows;
    }
}
