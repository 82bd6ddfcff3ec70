/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns mostly horizontal, letting
 * a horizontally scrolling child receive it instead of starting a refresh.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HodaVpSwipeRefreshLayout extends SwipeRefreshLayout {

    public final int touchSlop;
    public float downX;
    public float downY;
    public boolean isDragging;

    public HodaVpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Each new gesture resets the flag, which ACTION_UP and ACTION_CANCEL also clear.
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move is left to the child
                // without calling super.
                if (isDragging) {
                    return false;
                }

                // 横向滑动超过阈值时不拦截，交给子 View（如 ViewPager）处理
                float y = ev.getY();
                float x = ev.getX();
                float xDiff = Math.abs(x - downX);
                float yDiff = Math.abs(y - downY);

                // Example: with a touchSlop of 8 px, a move of 20 px across and 5 px down is left
                // to the child, while 5 px across falls through to super.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isDragging = true;
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
