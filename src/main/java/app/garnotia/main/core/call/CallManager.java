/*
 * Holds the one call in progress as a peer id and a connected flag. startCall or joinCall set
 * them, notifyEnded clears them, and onPeerStatus moves them on when a status from the peer
 * arrives. The listener must be set before joinCall or onPeerStatus reach it, as neither checks it
 * for null.
 */
package app.garnotia.main.core.call;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;

import app.util.SessionManager;

/**
 * Stand-in for the RTC (Agora) call engine: there is no media channel, so joining a channel
 * succeeds at once. Calls are created, answered and ended through CallApi; the other side's
 * answers arrive as call-status IM messages (see RtmManager), which reach the call screens here:
 * before the call is connected through the CallListener, once connected as the LiveEventBus event
 * "hoda_call_peer_hang_up".
 */
public class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    private CallListener listener;
    // The other side of the call being set up or held; null when there is no call.
    private Long peerId;
    /**
     * False while the call is being set up, true once accepted; this decides how onPeerStatus
     * reads a status.
     */
    private boolean connected;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /**
     * The engine is available once the basic data carries the RTC app id.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(SessionManager.getInstance().getBasicData().getAgoraAppId());
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    /**
     * A call with peerId is being set up (outgoing: created; incoming: invited).
     */
    public void startCall(Long peerId) {
        this.peerId = peerId;
        connected = false;
    }

    /**
     * The callee joins the channel; the join is accepted at once.
     */
    public void joinCall(Long callerId, Long channelId) {
        peerId = callerId;
        // Marked connected before the listener runs, so a status arriving afterwards is read as a
        // hang-up.
        connected = true;
        listener.onAccepted();
    }

    public void notifyEnded() {
        peerId = null;
        connected = false;
    }

    /**
     * A call-status message from the other side: before the call is connected, PICK_UP means it
     * was answered and any other status that it was cancelled or refused; once connected, any
     * status means the other side hung up. Messages from anyone else are not about this call.
     */
    public void onPeerStatus(String senderId, int callStatus) {
        // The sender id is compared as text, so a peerId of 1024 matches only the sender id 1024;
        // with no call, every status is ignored.
        if (peerId == null || !String.valueOf(peerId).equals(senderId)) {
            return;
        }
        if (connected) {
            // State is cleared before posting, so a second status from the same sender is then
            // ignored.
            notifyEnded();
            LiveEventBus.get("hoda_call_peer_hang_up").post(senderId);
        } else if (callStatus == HodaVideoCallStatusMessage.Status.PICK_UP.getStatus()) {
            connected = true;
            listener.onAccepted();
        } else {
            notifyEnded();
            listener.onCanceled();
        }
    }

    public interface CallListener {
        void onCanceled();

        void onAccepted();
    }
}
