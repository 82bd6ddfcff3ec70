/*
 * A popup sized to its inflated layout that the recording screen updates piece by piece: time
 * text, volume bar, countdown and hint, plus an image that switches to a close mark.
 */
package app.input.kit.audio.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

/**
 * Recording state: animation (a cancel mark while the finger is in the cancel area), elapsed
 * seconds, volume, the last-seconds countdown and a hint.
 */
public class RecordPopup extends PopupWindow {

    public ImageView animView;
    public TextView timeText;
    public TextView countdownText;
    public TextView hintText;
    public ProgressBar volumeBar;

    public RecordPopup(Context context) {
        // Inflated with a null parent, so the popup's size comes from the two WRAP_CONTENT
        // arguments rather than the layout's root.
        super(LayoutInflater.from(context).inflate(R.layout.hoda_popup_record, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        animView = view.findViewById(R.id.iv_anim);
        timeText = view.findViewById(R.id.tv_time);
        countdownText = view.findViewById(R.id.tv_countdown);
        hintText = view.findViewById(R.id.tv_hint);
        volumeBar = view.findViewById(R.id.pb_volume);
    }

    public ImageView getAnimView() {
        return animView;
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    public void setVolume(int volume) {
        // The value goes to the bar as it is; AudioRecorder's volume lies between 0 and 100.
        volumeBar.setProgress(volume);
    }

    public void showCountdown(int seconds) {
        countdownText.setText(String.valueOf(seconds));
        countdownText.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, not INVISIBLE, so the countdown takes no space while hidden.
     */
    public void hideCountdown() {
        countdownText.setVisibility(View.GONE);
    }

    public void showStop() {
        HodaImageLoadUtil.loadImage(animView.getContext(), animView, R.drawable.hoda_ic_close);
    }

    public void showTooShort() {
        hintText.setText(R.string.hoda_str_record_too_short);
    }

    /**
     * Puts back the default slide-up hint and hides the countdown; the animation image is left as
     * it is.
     */
    public void reset() {
        hintText.setText(R.string.hoda_str_record_slide_up_cancel);
        hideCountdown();
    }
}
