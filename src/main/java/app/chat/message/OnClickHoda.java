/*
 * A single-method callback that message rows use to hand back the message whose send failed.
 */
package app.chat.message;

import io.rong.imlib.model.Message;

/**
 * Tap on the error icon of a message that failed to send.
 */
public interface OnClickHoda {

    void onResend(Message message);
}
