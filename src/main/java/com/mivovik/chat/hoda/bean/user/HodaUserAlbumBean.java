/*
 * Wraps the album's HodaUserMedia list, which is returned as stored or null.
 */
package com.mivovik.chat.hoda.bean.user;

import java.util.List;

public class HodaUserAlbumBean {

    private List<HodaUserMedia> media;

    public List<HodaUserMedia> getMedia() {
        return media;
    }
}
