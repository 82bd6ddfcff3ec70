/*
 * Banner entry with a resource URL, a page URL and a title, read through getters only, with no
 * setters.
 */
package com.mivovik.chat.hoda.bean.homepager;

public class HodaBannerBean {

    private String resUrl;
    private String pageUrl;
    private String title;

    public String getResUrl() {
        return resUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getTitle() {
        return title;
    }
}
