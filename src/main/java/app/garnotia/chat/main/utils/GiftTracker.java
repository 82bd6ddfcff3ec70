/*
 * Records a sent gift by writing one info line through Logger, naming the gift and the activity's
 * class name relative to its package.
 */
package app.garnotia.chat.main.utils;

import android.app.Activity;

/**
 * Stand-in for the analytics SDK that counted sent gifts: there is no analytics service, so the
 * event is only written to the log.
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
