/*
 * Shows an elapsed-seconds counter. start() subscribes to an RxJava interval that emits 0, 1, 2
 * and so on, one value per second, on the main thread. Each value goes through updateText to
 * formatTime, which stores it in timeCount and renders it with AppUtils.formatDuration. stop()
 * disposes the subscription. The constructor shows the formatted zero so text is present before
 * start().
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@RemoteViews.RemoteView
public class HodaChronometerText extends AppCompatTextView {
    /**
     * Seconds last rendered, written only by formatTime, so it matches the text on screen.
     */
    public long timeCount = 0;
    /**
     * Null until start() runs, which is why stop() checks it before disposing.
     */
    public Disposable timer;

    private void updateText(Long seconds) throws Exception {
        if (seconds == null) {
            return;
        }
        setText(formatTime(seconds));
    }

    public HodaChronometerText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HodaChronometerText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(AppUtils.formatDuration(0L));
    }

    public final String formatTime(Long seconds) {
        timeCount = seconds;
        return AppUtils.formatDuration(seconds);
    }

    public long getTimeCount() {
        return timeCount;
    }


    public void start() {
        // The zero initial delay makes the first tick arrive at once, so the count restarts from 0
        // on each start().
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((seconds) -> updateText(seconds));
    }

    public void stop() {
        if (timer != null) {
            timer.dispose();
        }

    }
}
