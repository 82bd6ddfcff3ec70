// Stand-in for the analytics SDK that counted sent gifts, which cannot be had here: the event is
// written to the log.
package app.garnotia.chat.main.utils;

import android.app.Activity;

/**
 * Counts sent gifts for analytics.
 */
public class GiftTracker {

    private static final GiftTracker INSTANCE = new GiftTracker();

    public static GiftTracker getInstance() {
        return INSTANCE;
    }

    public void trackGiftSent(Activity activity, String giftName) {
        Logger.info("gift sent: " + giftName + " (" + activity.getLocalClassName() + ")");
    }
}
