/*
 * Holds one height given to the constructor; no setter changes it later.
 */
package com.mivovik.chat.hoda.bean.common;

/**
 * height is in dp.
 */
public class HodaPlaceholderBean {

    private int height;

    public HodaPlaceholderBean(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
