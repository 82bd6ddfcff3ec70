/*
 * One album item with a resource URL, boxed type and image id; GRID_NUM and the static
 * globalResUrls list are shared by all instances.
 */
package com.mivovik.chat.hoda.bean.user;

import java.util.ArrayList;
import java.util.List;

/**
 * type 0 is an image.
 */
public class HodaUserMedia {

    public static final int GRID_NUM = 3;
    /**
     * URLs of the album being shown, in list order, for the photo viewer.
     */
    public static List<String> globalResUrls = new ArrayList<>();

    private String resUrl;
    /**
     * type is boxed, so compare it with equals or check for null before unboxing; a null type is
     * not 0.
     */
    private Integer type;
    private Long imgId;

    public String getResUrl() {
        return resUrl;
    }

    public Integer getType() {
        return type;
    }

    public Long getImgId() {
        return imgId;
    }
}
