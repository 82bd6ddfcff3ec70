/*
 * Pairs an int index with content text, both fixed by the constructor and read through getters.
 */
package com.mivovik.chat.hoda.bean.user;

public class HodaInterestTopicBean {

    private int index;
    private String content;

    public HodaInterestTopicBean(int index, String content) {
        this.index = index;
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }
}
