/*
 * Pairs a message's content view with its outer frame holder; the constructor sets only the view,
 * leaving frameHolder null until it is assigned.
 */
package com.mivovik.chat.hoda.bean.msg;

import android.view.View;

import app.chat.message.item.BaseMessageItem;

/**
 * Holds the content view of one chat message. frameHolder is the outer frame that hosts it, set by
 * BaseMessageItem.BaseMessageHolder.
 */
public class HodaContentHolderBean {

    public View itemView;
    public BaseMessageItem.BaseMessageHolder frameHolder;

    public HodaContentHolderBean(View itemView) {
        this.itemView = itemView;
    }
}
