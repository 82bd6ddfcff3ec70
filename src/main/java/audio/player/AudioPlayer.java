/*
 * Runs a single MediaPlayer for one uri and listener at a time. startPlay first stops any current
 * playback, then prepares asynchronously; once prepared, it starts playing and begins a
 * main-thread progress loop. Completion, errors and stopPlay all go through release, which cancels
 * the loop and drops the player and listener.
 */
package audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice message at a time on MediaPlayer; starting another stops the current one.
 */
public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public MediaPlayer player;
    public Uri uri;
    public AudioPlayListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progress = this::onProgress;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, Uri uri, AudioPlayListener listener) {
        stopPlay();
        this.uri = uri;
        this.listener = listener;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.onStart(uri);
            onProgress();
        });
        player.setOnCompletionListener(mp -> {
            release();
            listener.onComplete(uri);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            listener.onError();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError();
        }
    }

    /**
     * Tells the current listener, if a voice is playing.
     */
    public void stopPlay() {
        if (player == null) {
            return;
        }
        // Kept before release because release sets listener to null.
        AudioPlayListener stopped = listener;
        release();
        stopped.onStop(uri);
    }

    public void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
    }

    private void onProgress() {
        // Ends the loop once the player is released or when the listener wants no more updates;
        // otherwise it reports the times and reschedules itself one second later.
        if (player == null || !listener.hasRemaining()) {
            return;
        }
        listener.onProgress(uri, player.getDuration(), player.getCurrentPosition());
        handler.postDelayed(progress, 1000);
    }
}
