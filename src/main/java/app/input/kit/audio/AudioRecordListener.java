/*
 * Callbacks AudioRecorder makes through one recording: a start, ticks with elapsed time and
 * volume, and the cancel-area toggles. Each recording then ends in one of three ways: cancel,
 * too-short followed by cancel, or complete followed by onResult.
 */
package app.input.kit.audio;

import android.net.Uri;

/**
 * Recorder events, all on the main thread.
 */
public interface AudioRecordListener {

    void onStart();

    void onRecording();

    /**
     * The finger moved to the cancel area; releasing now drops the recording.
     */
    void onStop();

    void onTooShort();

    void onComplete();

    void onCancel();

    void onTimeChanged(int countTime);

    /**
     * Seconds left, in the last ten seconds before the limit.
     */
    void onTimeCount(int timeCount);

    void onVolumeChanged(int volume);

    void onResult(Uri audioPath, int durationSeconds);
}
