/*
 * Keeps at most one preview view. setupView removes the previous one and adds a new, hidden,
 * full-size view to the given container; startPreview makes it visible, and release takes it off
 * its parent.
 */
package app.garnotia.main.core.call;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the RTC engine's local camera preview: the camera is a device and is not rebuilt
 * here. No camera is opened; the "preview" is a plain dark view put into the screen's container.
 */
public class LocalVideoManager {
    private static final LocalVideoManager INSTANCE = new LocalVideoManager();
    private View preview;

    public static LocalVideoManager getInstance() {
        return INSTANCE;
    }

    /**
     * The real engine enables its video module here; the stand-in has nothing to enable.
     */
    public void prepare() {
    }

    /**
     * A preview already shown on another screen (the callee's, kept after an accept) moves to
     * this container.
     */
    public void setupView(Activity activity, FrameLayout container) {
        // Releasing first keeps the old view from staying in the earlier screen's container.
        release();
        preview = new View(activity);
        preview.setBackgroundColor(Color.DKGRAY);
        // Hidden until startPreview runs.
        preview.setVisibility(View.INVISIBLE);
        container.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Needs setupView first; preview is null before it and after release.
     */
    public void startPreview() {
        preview.setVisibility(View.VISIBLE);
    }

    public void release() {
        if (preview != null) {
            ((ViewGroup) preview.getParent()).removeView(preview);
            preview = null;
        }
    }
}
