/*
 * Turns the JSON stored in a message's extra back into a reply offer. When the user picks the
 * offer, the reply is sent as text and the answer is recorded with the backend.
 */
package app.garnotia.chat.main.utils.im;

import android.text.TextUtils;

import com.mivovik.chat.hoda.bean.msg.HodaMessageExtraResponse;

import app.chat.util.GsonUtils;
import app.garnotia.main.core.utils.message.MessageAnswerHelper;

import io.rong.imlib.model.Message;

/**
 * Quick replies: the answer inserted after a mock call carries its HodaMessageExtraResponse (JSON)
 * in the message extra, and the chat offers the response's reply.
 */
public class ReplayHelper {

    /**
     * Null when the message offers no reply.
     */
    public static HodaMessageExtraResponse buildReplay(Message message) {
        if (TextUtils.isEmpty(message.getExtra())) {
            return null;
        }
        return GsonUtils.getInstance().fromJson(message.getExtra(), HodaMessageExtraResponse.class);
    }

    /**
     * Sends the chosen reply and tells the backend the message was answered.
     */
    public static void saveReplay(String msgId, Long sid, HodaMessageExtraResponse response) {
        // The send and the backend mark run independently; neither waits for the other's result.
        MessageSender.sendText(response.getTargetId(), response.getReply());
        MessageAnswerHelper.markAnswered(msgId, sid, null);
    }
}
