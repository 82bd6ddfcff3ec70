/*
 * A centred bar holding one tappable TextView that shows the reply text of a
 * HodaMessageExtraResponse. setReplayData shows or hides the bar. A tap passes the current
 * response to onReplaySave and then hides the bar. The listener hears each change through
 * onReplayShown and onReplayHidden, and it is called with no null check, so setup must run before
 * any data arrives or any tap happens.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtraResponse;

import app.util.AppUtils;

/**
 * Quick-reply bar: shows the reply a robot's message waits for; a tap sends it.
 */
public class HodaMessageChatReplayView extends LinearLayout {

    public interface OnReplayListener {
        void onReplaySave(HodaMessageExtraResponse response);

        void onReplayShown();

        void onReplayHidden();
    }

    public TextView replyText;
    public OnReplayListener listener;
    public HodaMessageExtraResponse response;

    public HodaMessageChatReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = AppUtils.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        replyText = new TextView(context);
        replyText.setBackgroundResource(R.drawable.hoda_bg_input);
        // The vertical padding is half the horizontal: 12dp at the sides and 6dp at the top and
        // bottom.
        replyText.setPadding(padding, padding / 2, padding, padding / 2);
        replyText.setTextColor(getResources().getColor(R.color.colorAccent));
        replyText.setOnClickListener(v -> onReplyClick());
        addView(replyText);
    }

    public void setup(String remoteUid, OnReplayListener listener) {
        this.listener = listener;
    }

    /**
     * Null hides the bar. Hiding is reported only when the bar was shown.
     */
    public void setReplayData(HodaMessageExtraResponse response) {
        this.response = response;
        if (response == null) {
            hideReplay();
            return;
        }
        replyText.setText(response.getReply());
        setVisibility(VISIBLE);
        // onReplayShown fires on every non-null call, even when the bar was already visible.
        listener.onReplayShown();
    }

    private void onReplyClick() {
        // The saved response is the one last passed to setReplayData.
        listener.onReplaySave(response);
        hideReplay();
    }

    private void hideReplay() {
        // This check keeps onReplayHidden from firing twice, for example when a null arrives after
        // a tap has already hidden the bar.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            listener.onReplayHidden();
        }
    }
}
