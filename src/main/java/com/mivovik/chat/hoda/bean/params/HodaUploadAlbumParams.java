/*
 * Carries a list of resource URLs, stored as the reference given to the setter.
 */
package com.mivovik.chat.hoda.bean.params;

import java.util.List;

public class HodaUploadAlbumParams {

    private List<String> resUrls;

    public void setResUrls(List<String> resUrls) {
        this.resUrls = resUrls;
    }
}
