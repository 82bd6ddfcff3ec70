/*
 * Extends the JiaoZi standard player to forward its playing, auto-complete and error states to one
 * StateCallBack. Each state runs the base handler first and then calls two callback methods, so an
 * implementer can override either set of names.
 */
package com.chat.hoda.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * JiaoZi player that reports its playing, completed and error states to a StateCallBack.
 */
public class JzStdAssert extends JzvdStd {
    public StateCallBack stateCallBack;

    public JzStdAssert(Context context) {
        super(context);
    }

    public JzStdAssert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateCallBack(StateCallBack stateCallBack) {
        this.stateCallBack = stateCallBack;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // stateCallBack is used without a null check, so it must be set before playback reaches
        // any of these states.
        stateCallBack.onPlaying();
        stateCallBack.onVideoReady();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        stateCallBack.onCompletion();
        stateCallBack.onVideoComplete();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        stateCallBack.onError();
        stateCallBack.onVideoError();
    }

    /**
     * The call screens implement the first three, the notify pop-up the last three.
     */
    public interface StateCallBack {
        /**
         * Every method has an empty default, so implementers override only the ones they need.
         */
        default void onPlaying() {
        }

        default void onCompletion() {
        }

        default void onError() {
        }

        default void onVideoReady() {
        }

        default void onVideoError() {
        }

        default void onVideoComplete() {
        }
    }
}
