/*
 * Holds one video URL, read only through its getter.
 */
package com.mivovik.chat.hoda.bean.call;

public class HodaAnchorVideoInfo {

    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }
}
