/*
 * Builds a call-status message from a status code and a duration text and sends it through
 * MessageSender, so its outcome arrives as the usual send events.
 */
package app.garnotia.main.core.utils.message;

import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;

import app.garnotia.chat.main.utils.im.MessageSender;

/**
 * Sends the IM call-status message (how a call ended) to the other side of the call.
 */
public class CallStatusHelper {

    /**
     * The last argument is not part of the message.
     */
    public static void sendCallStatus(String targetUid, int status, String duration, int extra) {
        MessageSender.sendContent(targetUid, new HodaVideoCallStatusMessage(status, duration));
    }

    /**
     * Sends the same message, but the arguments come in another order here: duration comes before
     * status.
     */
    public static void sendCallStatus(String targetUid, String duration, int status) {
        sendCallStatus(targetUid, status, duration, 0);
    }
}
