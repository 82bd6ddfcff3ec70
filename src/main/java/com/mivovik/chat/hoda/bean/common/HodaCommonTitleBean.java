/*
 * Two strings, a main title and a subtitle; either may be null.
 */
package com.mivovik.chat.hoda.bean.common;

public class HodaCommonTitleBean {

    private String mainTitle;
    private String subTitle;

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
