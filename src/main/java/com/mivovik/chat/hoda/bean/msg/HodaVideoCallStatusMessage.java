/*
 * Immutable call-result content holding an int status and a preformatted duration string; the
 * nested Status enum names the accepted codes.
 */
package com.mivovik.chat.hoda.bean.msg;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM message telling how a video call ended; duration is the formatted call time.
 */
@MessageTag("HD:CallStatusMsg")
public class HodaVideoCallStatusMessage extends MessageContent {
    /**
     * This stores the raw int, not a Status, so callers pass Status.getStatus(), for example 3 for
     * MY_HANG_UP; nothing here rejects other values.
     */
    private final int callStatus;
    private final String duration;

    public HodaVideoCallStatusMessage(int callStatus, String duration) {
        this.callStatus = callStatus;
        this.duration = duration;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public String getDuration() {
        return duration;
    }

    public enum Status {
        PICK_UP(1), OTHER_HANG_UP(2), MY_HANG_UP(3);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
