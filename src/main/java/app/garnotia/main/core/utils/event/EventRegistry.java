/*
 * Logs the activity's class name, relative to the app package, after the text "event page".
 */
package app.garnotia.main.core.utils.event;

import android.app.Activity;

import app.garnotia.chat.main.utils.Logger;

/**
 * Stand-in for the analytics SDK's event registration: there is no analytics service, so the
 * screen is only written to the log.
 */
public class EventRegistry {

    public static void register(Activity activity) {
        Logger.info("event page " + activity.getLocalClassName());
    }
}
