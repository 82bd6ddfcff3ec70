/*
 * Wraps ViewPager so that user swipes are ignored unless canScroll is set, while page changes
 * through the one-argument setCurrentItem animate or jump according to scrollStyle.
 */
package com.mivovik.chat.hoda.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HodaUnScorllViewPager extends ViewPager {
    public boolean canScroll = false;
    public boolean scrollStyle = true;

    public HodaUnScorllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while canScroll is false ViewPager never sees touch events and
        // never starts a drag.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    public void setCanScrollHoda(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setScrollStyleHoda(boolean scrollStyle) {
        this.scrollStyle = scrollStyle;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // scrollStyle defaults to true, so programmatic page changes animate until
        // setScrollStyleHoda(false) is called.
        super.setCurrentItem(item, scrollStyle);
    }
}
