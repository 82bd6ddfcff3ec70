/*
 * Draws a rounded horizontal bar with a grey track and an accent fill that covers mCurrentPecent
 * percent of the track. The cost text sits right-aligned to the right of the bar and is centred
 * vertically. One Paint is reused and recoloured before each draw call. The setters only store a
 * value and invalidate, so drawing reads nothing but the fields.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mivovik.chat.hoda.R;

import app.util.AppUtils;

/**
 * 头像框等级进度条：左侧圆角进度（0-100），右侧消费金额文字
 */
public class HodaSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String costContent = "";
    public int mCurrentPecent;

    public HodaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(AppUtils.dpToPx(context, 11));
    }

    public void setCostContent(String costContent) {
        this.costContent = costContent;
        invalidate();
    }

    public void setmCurrentPecent(int percent) {
        mCurrentPecent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int gap = AppUtils.dpToPx(getContext(), 6);
        float textWidth = paint.measureText(costContent);
        // The track ends one gap before the text. Example: width 300, text 60 and gap 18 put the
        // end at 222.
        float barRight = getWidth() - textWidth - gap;
        // The bar is as thick as gap (6dp) and is centred vertically.
        float top = (getHeight() - gap) / 2f;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.hodaColorGrey300));
        // The track is drawn first so the fill covers it.
        canvas.drawRoundRect(0, top, barRight, top + gap, gap / 2f, gap / 2f, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // The percent is used as given, with no clamping to 0-100. Example: 50 on a 222px track
        // fills to 111.
        canvas.drawRoundRect(0, top, barRight * mCurrentPecent / 100f, top + gap, gap / 2f, gap / 2f, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.hodaColorTextSecondary));
        // ascent is negative, so (height - ascent - descent) / 2 places the baseline where the
        // glyphs are centred vertically.
        canvas.drawText(costContent, getWidth() - textWidth, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
