/*
 * Row-tap callback for chat messages that adds picture taps and call-row taps to the resend tap it
 * inherits.
 */
package app.chat.message;

import android.net.Uri;

/**
 * Taps on message rows: a picture (its full-size uri), a call-status row, or the error icon of a
 * picture that failed to send (onResend).
 */
public interface MessageCallback extends OnClickHoda {

    void onImage(Uri uri);

    void onCall();
}
