/*
 * Thin wrappers over android.util.Log that tag every line "Hoda", except verbose, which takes the
 * caller's own tag.
 */
package app.garnotia.chat.main.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
    private static final String TAG = "Hoda";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
