/*
 * Extends the row callback with summary, preview and blank-space taps. Its defaults send picture
 * taps to onPreviewImage and make call-row taps do nothing, so implementers do not override
 * onImage or onCall.
 */
package app.common.chat.core.util.im;

import android.net.Uri;

import app.chat.message.MessageCallback;

import io.rong.imlib.model.Message;

/**
 * The assistant chat's row callback; picture taps go to onPreviewImage, and the assistant cannot
 * be called, so call-row taps do nothing.
 */
public interface MessageItemCallback extends MessageCallback {

    void onMessageSummary(Message message);

    void onPreviewImage(Uri uri);

    void onBlankClick();

    @Override
    default void onImage(Uri uri) {
        onPreviewImage(uri);
    }

    @Override
    default void onCall() {
    }
}
