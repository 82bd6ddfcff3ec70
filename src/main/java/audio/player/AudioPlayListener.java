/*
 * Callbacks that AudioPlayer sends for one playback, from start through progress ticks to
 * complete, stop or error; hasRemaining lets the listener end the ticks.
 */
package audio.player;

import android.net.Uri;

/**
 * Playback events of AudioPlayer.
 */
public interface AudioPlayListener {

    void onStart(Uri uri);

    /**
     * About once a second while hasRemaining() is true; times in milliseconds.
     */
    void onProgress(Uri uri, int totalMs, int currentMs);

    boolean hasRemaining();

    void onComplete(Uri uri);

    void onStop(Uri uri);

    void onError();
}
