/*
 * A 56dp gift icon, hidden until show makes it visible for three seconds. Each call to show
 * restarts that window by removing any pending endRunnable before posting it again. Taps and the
 * timeout both go through the Filter, which must be set before either happens. isInvalid lets the
 * host block both the resend and the end callback, though the view still hides itself on timeout.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovik.chat.hoda.bean.gift.HodaGiftResource;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;

/**
 * "Send again" button shown for a few seconds after a gift is sent; each tap sends the same gift
 * and starts the wait again.
 */
public class HodaSendGiftContinueView extends FrameLayout {

    public interface Filter {
        void onContinueEnd();

        boolean isInvalid();

        void onContinueSend(HodaGiftResource gift);
    }

    public ImageView giftImage;
    public Filter filter;
    public HodaGiftResource gift;
    public final Runnable endRunnable = this::onContinueEnd;

    public HodaSendGiftContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = AppUtils.dpToPx(context, 56);
        giftImage = new ImageView(context);
        addView(giftImage, new LayoutParams(size, size));
        setVisibility(GONE);
        setOnClickListener(v -> onContinueClick());
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void show(HodaGiftResource gift) {
        this.gift = gift;
        // gift must be non-null, because its icon URL is read at once.
        HodaImageLoadUtil.loadImage(getContext(), gift.getIconUrl(), giftImage);
        setVisibility(VISIBLE);
        // Without this removal, a timer from an earlier show would hide the view before the new
        // three seconds have passed.
        removeCallbacks(endRunnable);
        postDelayed(endRunnable, 3000);
    }

    private void onContinueClick() {
        // A tap does not restart the timer itself; the wait starts again only if the host calls
        // show.
        if (!filter.isInvalid()) {
            filter.onContinueSend(gift);
        }
    }

    private void onContinueEnd() {
        setVisibility(GONE);
        if (!filter.isInvalid()) {
            filter.onContinueEnd();
        }
    }
}
