/*
 * Plays an incoming-call sound from a raw resource through one shared MediaPlayer, or vibrates
 * briefly instead. canRing lets a caller choose between play and vibrate, and release stops and
 * frees the current ring.
 */
package app.garnotia.chat.core.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.annotation.RawRes;

import com.mivovik.chat.hoda.base.HodaApp;

/**
 * Plays the call ring, or vibrates when the phone's ringer is not on.
 */
public class CallRingPlayer {
    private static final CallRingPlayer INSTANCE = new CallRingPlayer();
    /**
     * At most one player is held, because play releases the previous one before creating the next,
     * so two rings never overlap.
     */
    private MediaPlayer player;

    public static CallRingPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * True while the ringer mode is normal (neither silent nor vibrate).
     */
    public boolean canRing() {
        AudioManager audioManager = (AudioManager) HodaApp.instance.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void play(Context context, @RawRes int resId) {
        release();
        // MediaPlayer.create answers null when the sound cannot be opened.
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) HodaApp.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 500 milliseconds, using the duration-only call.
        vibrator.vibrate(500);
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling the field makes a second release, or a release before any play, do nothing.
            player = null;
        }
    }
}
