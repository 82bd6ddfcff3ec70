package app.garnotia.main.core.utils.message;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Sends the IM call-status message (how a call ended) to the other side of the call.
 */
public class CallStatusHelper {

    /**
     * The last argument is not part of the message.
     */
    public static void sendCallStatus(String targetUid, int status, String duration, int extra) {
        HodaVideoCallStatusMessage content = new HodaVideoCallStatusMessage(status, duration);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetUid, content, null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        LiveEventBus.get("hd_message_send_success").post(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        LiveEventBus.get("hd_message_send_error").post(message);
                    }
                });
    }

    public static void sendCallStatus(String targetUid, String duration, int status) {
        sendCallStatus(targetUid, status, duration, 0);
    }
}
