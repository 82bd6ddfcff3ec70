/*
 * Turns a press-and-hold gesture into recording callbacks: down starts, up or cancel stops, and
 * moves only report crossings of the cancel line. cancelling remembers which side of that line the
 * finger was last on, so each crossing fires exactly one callback.
 */
package com.chat.hoda.audio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppUtils;

/**
 * Hold to record; sliding the finger more than 50dp above the button asks to cancel, sliding
 * back continues, releasing stops.
 */
public class RecordAudioButton extends AppCompatImageView {

    public interface OnVoiceButtonCallBack {
        void onStartRecord();

        void onWillCancel();

        void onStopRecord();

        void onContinueRecord();
    }

    public OnVoiceButtonCallBack callBack;
    public boolean cancelling;

    public RecordAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVoiceButtonCallBack(OnVoiceButtonCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Touches do nothing until a callback is set, which happens once recording is permitted.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callBack == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every press so that a gesture never begins in the cancel state.
                cancelling = false;
                callBack.onStartRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Y is measured from the button's top, so the limit is negative; at density 2,
                // 50dp is 100px, and a finger at y = -120 counts as outside.
                boolean outside = event.getY() < -AppUtils.dpToPx(getContext(), 50);
                if (outside != cancelling) {
                    cancelling = outside;
                    if (outside) {
                        callBack.onWillCancel();
                    } else {
                        callBack.onContinueRecord();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Sent whether or not the finger is in the cancel zone; cancelling still holds
                // that state at this point.
                callBack.onStopRecord();
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
