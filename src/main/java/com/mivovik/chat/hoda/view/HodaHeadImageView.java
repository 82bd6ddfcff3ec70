/*
 * A circular avatar that Glide loads with circleCrop, optionally wrapped in an amber oval ring,
 * and marked with a coloured status dot over the bottom-right corner. The ring is the view's
 * background, with padding that insets the image inside it; the dot is painted in onDraw after the
 * image. The ring and the dot are set independently: the setAvatar methods decide the ring, while
 * setAvatarWithStatus and setDontDisturbMode set dotColor. setAvatarResource always clears the
 * ring, but setAvatar with only a URL leaves any earlier ring in place.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;

import app.util.AppUtils;

/**
 * 圆形头像，带头像框（有 frameId 时显示一圈边框）和右下角状态点
 */
public class HodaHeadImageView extends AppCompatImageView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 0 表示不显示状态点
    private int dotColor;

    public HodaHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, String frameId) {
        setAvatar(url);
        setAvatarFrame(frameId);
    }

    public void setAvatar(String url) {
        Glide.with(getContext()).load(url).circleCrop().into(this);
    }

    public void setAvatarResource(int resId) {
        Glide.with(getContext()).load(resId).circleCrop().into(this);
        setAvatarFrame(null);
    }

    public void setAvatarFrame(String frameId) {
        // A null or empty frameId removes the ring and its padding, so the image fills the view
        // again.
        if (TextUtils.isEmpty(frameId)) {
            setBackground(null);
            setPadding(0, 0, 0, 0);
            return;
        }
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(GradientDrawable.OVAL);
        // The 2dp stroke is narrower than the 3dp padding below, so the image sits inside the ring
        // rather than under it.
        frame.setStroke(AppUtils.dpToPx(getContext(), 2), 0xFFFFC107);
        setBackground(frame);
        int padding = AppUtils.dpToPx(getContext(), 3);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * 在线绿色、忙碌橙色、离线不显示
     */
    public void setAvatarWithStatus(String url, String frameId, Integer online) {
        setAvatar(url, frameId);
        // online must be non-null, because comparing it with an int unboxes it. Any value other
        // than online or busy gives 0, which hides the dot.
        setDotColor(online == HodaOnlineEnum.ONLINE.getValue() ? Color.GREEN
                : online == HodaOnlineEnum.BUSY.getValue() ? 0xFFFF9800 : 0);
    }

    /**
     * 免打扰开启显示灰点，否则显示在线绿点
     */
    public void setDontDisturbMode(String mode) {
        // Any mode other than exactly "opened", including null, shows the green dot.
        setDotColor("opened".equals(mode) ? Color.GRAY : Color.GREEN);
    }

    private void setDotColor(int color) {
        dotColor = color;
        dotPaint.setColor(color);
        // The dot lives only in onDraw, so the view must redraw for a new colour to show.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the dot lands on top of it.
        super.onDraw(canvas);
        if (dotColor != 0) {
            // The radius is a tenth of the width, and the centre sits 1.5 radii in from the right
            // and bottom edges. For example, a 100px-wide view gets a 10px dot centred 15px from
            // each of those edges.
            float radius = getWidth() / 10f;
            canvas.drawCircle(getWidth() - radius * 1.5f, getHeight() - radius * 1.5f, radius, dotPaint);
        }
    }
}
