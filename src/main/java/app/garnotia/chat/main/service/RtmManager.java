/*
 * login checks the RTM token from the basic data and then, on the main thread, either posts a
 * login failure or marks the client logged in and starts listening to "hd_message_receive". From
 * then on each pushed message is inspected for call signals. An invitation is parsed from the
 * message extra, registered with CallManager.startCall, and opens the callee screen. A call-status
 * message goes to CallManager.onPeerStatus with the sender's id. loggedIn is only written on the
 * main thread.
 */
package app.garnotia.chat.main.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.activity.video.HodaVideoCalleeAct;
import com.mivovik.chat.hoda.bean.msg.HodaCallVideoMessage;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;

import app.chat.util.GsonUtils;
import app.garnotia.main.core.call.CallManager;
import app.util.SessionManager;
import io.rong.imlib.model.Message;

/**
 * Stand-in for the Agora RTM signalling client: there is no RTM server. Logging in needs the RTM
 * token of the basic data. Call signals arrive through the IM stand-in's push
 * (RongIMClient.receive, re-posted by the app as "hd_message_receive"):
 * - an invitation is a HodaCallVideoMessage whose Message extra is the JSON
 *   {"channelId":1,"callerId":2,"avatar":"..","nickName":"..","calleeToken":"..","age":20,"gender":2,"avatarFrameId":".."};
 * - the other side's answer is a HodaVideoCallStatusMessage from that user (see CallManager.onPeerStatus).
 */
public class RtmManager {
    private static final RtmManager INSTANCE = new RtmManager();
    /**
     * Set once and never cleared in this class, so the observer is registered at most once for the
     * singleton.
     */
    private boolean loggedIn;

    public static RtmManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Like the RTM server's answer, the result arrives after this method has returned.
     */
    public void login() {
        // The token is read at call time, before the post, so a token stored later is not seen by
        // this attempt.
        String rtmToken = SessionManager.getInstance().getBasicData().getAgoraRtmToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            // An empty or null token posts true on the failure key and leaves loggedIn false, so
            // login can be tried again.
            if (TextUtils.isEmpty(rtmToken)) {
                LiveEventBus.get("hoda_agora_rtm_login_failure").post(true);
                return;
            }
            if (!loggedIn) {
                loggedIn = true;
                // observeForever has no lifecycle owner, so the observer stays for the life of the
                // process. The loggedIn guard keeps a second login from adding a duplicate, which
                // would handle every signal twice.
                LiveEventBus.get("hd_message_receive", Message.class).observeForever(this::onMessageReceived);
            }
        });
    }

    private void onMessageReceived(Message message) {
        if (message.getContent() instanceof HodaCallVideoMessage) {
            // The extra must hold the invitation JSON. Keys missing from it leave the Long ids and
            // the Strings null, and age and gender 0.
            Invitation invitation = GsonUtils.getInstance().fromJson(message.getExtra(), Invitation.class);
            // CallManager is told about the caller before the callee screen is launched.
            CallManager.getInstance().startCall(invitation.callerId);
            HodaVideoCalleeAct.launch(invitation.channelId, invitation.callerId, invitation.avatar, invitation.nickName,
                    invitation.calleeToken, invitation.age, invitation.gender, invitation.avatarFrameId);
        } else if (message.getContent() instanceof HodaVideoCallStatusMessage) {
            // The sender's user id tells CallManager which peer the status came from.
            CallManager.getInstance().onPeerStatus(message.getSenderUserId(),
                    ((HodaVideoCallStatusMessage) message.getContent()).getCallStatus());
        }
    }

    /**
     * Gson fills these fields by name, so they must match the JSON keys; channelId and callerId
     * are boxed Longs and may stay null.
     */
    private static class Invitation {
        Long channelId;
        Long callerId;
        String avatar;
        String nickName;
        String calleeToken;
        int age;
        int gender;
        String avatarFrameId;
    }
}
