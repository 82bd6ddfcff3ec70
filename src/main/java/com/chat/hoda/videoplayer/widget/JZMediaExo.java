/*
 * Gives the JiaoZi player a media engine named JZMediaExo whose playback is entirely
 * JZMediaSystem's, inherited unchanged.
 */
package com.chat.hoda.videoplayer.widget;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Stand-in for the ExoPlayer engine of the JiaoZi player (ExoPlayer is not served): it plays
 * through android.media.MediaPlayer, JiaoZi's own JZMediaSystem engine.
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
