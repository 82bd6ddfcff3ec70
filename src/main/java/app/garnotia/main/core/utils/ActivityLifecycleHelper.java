/*
 * Holds one activity at a time and adds or clears the same three window flags on it, so register
 * and unregister must be paired on the same screen.
 */
package app.garnotia.main.core.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the registered incoming-call screen awake and shown over the lock screen until it is
 * unregistered.
 */
public class ActivityLifecycleHelper {
    private static final ActivityLifecycleHelper INSTANCE = new ActivityLifecycleHelper();
    /**
     * The screen is kept on, shown over the keyguard and turned on when the window appears.
     */
    private static final int CALL_WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    private Activity activity;

    public static ActivityLifecycleHelper getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        this.activity = activity;
        activity.getWindow().addFlags(CALL_WINDOW_FLAGS);
    }

    /**
     * May run more than once for one screen (HodaMockCalleeAct unregisters on every onStop).
     */
    public void unregister() {
        if (activity != null) {
            // Clearing the reference afterwards makes later calls do nothing.
            activity.getWindow().clearFlags(CALL_WINDOW_FLAGS);
            activity = null;
        }
    }
}
