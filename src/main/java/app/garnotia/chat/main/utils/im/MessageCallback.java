/*
 * Lets the private chat implement only its own method names. The default onImage and onCall of the
 * row callback forward to onImageClick and onVideoCallRequested, so implementers need not override
 * them.
 */
package app.garnotia.chat.main.utils.im;

import android.net.Uri;

import io.rong.imlib.model.Message;

/**
 * The private chat's row callback; the row taps of app.chat.message.MessageCallback are passed on
 * to the chat's own names.
 */
public interface MessageCallback extends app.chat.message.MessageCallback {

    void onImageClick(Uri uri);

    void onVideoCallRequested();

    void onMessageSummary(Message message);

    @Override
    default void onImage(Uri uri) {
        onImageClick(uri);
    }

    @Override
    default void onCall() {
        onVideoCallRequested();
    }
}
