/*
 * Writes a page-resume line with the activity's class name, relative to the app package, to the
 * log.
 */
package app.main.common.lib.util.stat;

import android.app.Activity;

import app.garnotia.chat.main.utils.Logger;

/**
 * Stand-in for the analytics SDK's page statistics: there is no analytics service, so the page is
 * only written to the log.
 */
public class PageTracker {

    public static void onPageResume(Activity activity) {
        Logger.info("page resume " + activity.getLocalClassName());
    }
}
