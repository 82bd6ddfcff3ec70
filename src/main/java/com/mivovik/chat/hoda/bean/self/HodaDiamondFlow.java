/*
 * One diamond flow entry with category id, finish time, amount and direction, plus a shared static
 * map from category id to title.
 */
package com.mivovik.chat.hoda.bean.self;

import java.util.HashMap;
import java.util.Map;

/**
 * finishedTime is in epoch milliseconds.
 */
public class HodaDiamondFlow {

    /**
     * Category id to title; "99999" is the fallback entry.
     */
    public static Map<String, String> cateMap = new HashMap<>();

    static {
        // The map is static and mutable, so a put anywhere changes titles for every entry. get
        // with an unlisted id returns null, so callers must look up the 99999 entry themselves.
        cateMap.put("10001", "Recharge");
        cateMap.put("10002", "Gift");
        cateMap.put("10003", "Video call");
        cateMap.put("99999", "Other");
    }

    private long pageId;
    private String categoryId;
    private Long finishedTime;
    private Integer diamond;
    private Integer direction;

    public long getPageId() {
        return pageId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public Long getFinishedTime() {
        return finishedTime;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public Integer getDirection() {
        return direction;
    }
}
