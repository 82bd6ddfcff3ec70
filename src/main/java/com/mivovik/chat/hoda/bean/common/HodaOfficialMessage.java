/*
 * A title and content string pair, with getters and no setters.
 */
package com.mivovik.chat.hoda.bean.common;

public class HodaOfficialMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
