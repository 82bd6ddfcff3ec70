/*
 * Text view that cuts text to two lines ending in "..." unless it is marked expanded. setContent
 * stores the full text, the expanded flag and a callback. Each onMeasure lays out the full text
 * with a StaticLayout at the content width and picks the collapsed, expanded or unchanged text. It
 * reports that choice to the callback and sets the measured height to the sum of the shown line
 * heights plus the vertical padding. setChanged updates the flag and resets the max height, which
 * leads to a new measure.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HodaExpandTextView extends AppCompatTextView {
    public String wholeText;
    public boolean isExpand;
    public ExpandCallback callback;

    public HodaExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String wholeText, boolean isExpand, ExpandCallback callback) {
        this.wholeText = wholeText;
        this.isExpand = isExpand;
        this.callback = callback;
        setText(wholeText);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width excludes horizontal padding so these line breaks match the drawn text;
        // wholeText and callback must be set before the first measure.
        StaticLayout layout = new StaticLayout(wholeText, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        int lines = layout.getLineCount();
        if (lines > 2) {
            if (!isExpand) {
                // Scans back from the end of the second line until the tail is at least as wide as
                // "...", then cuts there. For example, if the last two characters are wide enough,
                // the line keeps all but those two and "..." is added.
                float dotsWidth = getPaint().measureText("...");
                int start = layout.getLineStart(1);
                int end = layout.getLineEnd(1);
                String lineStr = wholeText.substring(start, end);
                int charIndex = 0;
                for (int i = lineStr.length() - 1; i >= 0; i--) {
                    String expandText = lineStr.substring(i);
                    float expandTextWidth = getPaint().measureText(expandText);
                    if (expandTextWidth >= dotsWidth) {
                        charIndex = i;
                        break;
                    }
                }
                String newExpandText = lineStr.substring(0, charIndex) + "...";
                setText(wholeText.substring(0, start) + newExpandText);
                callback.onCollapsed();
                // The height is then summed over the first two lines only.
                lines = 2;
            } else {
                setText(wholeText);
                callback.onExpanded();
            }
        } else {
            setText(wholeText);
            callback.onNoOverflow();
        }
        int newHeight = 0;
        for (int i = 0; i < lines; i++) {
            Rect rect = new Rect();
            layout.getLineBounds(i, rect);
            newHeight += rect.height();
        }
        newHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), newHeight);
    }

    public interface ExpandCallback {
        /**
         * 回调展开状态
         */
        void onExpanded();

        /**
         * 回调收起状态
         */
        void onCollapsed();

        /**
         * 回调未溢出状态
         */
        void onNoOverflow();
    }

    public void setChanged(boolean isExpand) {
        this.isExpand = isExpand;
        setMaxHeight(getResources().getDisplayMetrics().heightPixels);
    }
}
