package app.chat.message;

import android.net.Uri;

/**
 * Taps on message rows: a picture (its full-size uri) or a call-status row.
 */
public interface MessageCallback {

    void onImage(Uri uri);

    void onCall();
}
