/*
 * Runs one recording at a time as a singleton. startRecord opens MediaRecorder into a new file
 * under outputDir and starts a once-a-second ticker on the main looper; each tick reports time,
 * volume and the countdown. stopRecord, called by the user or by the last tick, releases the
 * recorder and chooses between cancel, too short and a result. willCancel and continueRecord only
 * flip the flag that stopRecord reads.
 */
package app.input.kit.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Hold-to-talk recorder (AAC in MP4) on MediaRecorder. Recordings under one second are dropped,
 * and recording stops by itself at the maximum duration.
 */
public class AudioRecorder {

    private static AudioRecorder instance;

    public String outputDir;
    public int maxDuration = 60;
    public AudioRecordListener listener;
    public MediaRecorder recorder;
    public File file;
    public int seconds;
    public boolean willCancel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable ticker = this::onTick;

    public static AudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        // outputDir must be set before this; the file name is the current millisecond time.
        file = new File(outputDir, System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On a setup failure no tick is posted and recorder is left null, so a later
            // stopRecord returns at once.
            recorder.release();
            recorder = null;
            listener.onCancel();
            return;
        }
        seconds = 0;
        willCancel = false;
        listener.onStart();
        listener.onRecording();
        // The first tick comes one second after the start.
        handler.postDelayed(ticker, 1000);
    }

    public void willCancel() {
        willCancel = true;
        listener.onStop();
    }

    public void continueRecord() {
        willCancel = false;
        listener.onRecording();
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(ticker);
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder throws when no audio was captured yet.
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (willCancel) {
            // Released inside the cancel area: the file is dropped whatever its length.
            file.delete();
            listener.onCancel();
        } else if (!recorded || seconds < 1) {
            file.delete();
            listener.onTooShort();
            // The too-short hint stays up for one second before onCancel follows.
            handler.postDelayed(listener::onCancel, 1000);
        } else {
            listener.onComplete();
            listener.onResult(Uri.fromFile(file), seconds);
        }
    }

    private void onTick() {
        seconds++;
        listener.onTimeChanged(seconds);
        // getMaxAmplitude ranges from 0 to 32767 and is scaled to 0 to 100: an amplitude of 16384
        // gives 50.
        listener.onVolumeChanged(recorder.getMaxAmplitude() * 100 / 32767);
        // With maxDuration 60, the countdown starts at second 50 with 10 and reaches 0 at second
        // 60, the tick that stops the recording.
        if (maxDuration - seconds <= 10) {
            listener.onTimeCount(maxDuration - seconds);
        }
        if (seconds >= maxDuration) {
            stopRecord();
        } else {
            handler.postDelayed(ticker, 1000);
        }
    }
}
