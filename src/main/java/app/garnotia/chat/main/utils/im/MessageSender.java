/*
 * Sends private one-to-one chat contents through the IM client. Text, voice, gift and call-status
 * contents all pass through sendContent with the shared SEND_CALLBACK, so each send ends in one
 * success or error event on LiveEventBus. Pictures upload through a callback the caller gives
 * instead. resend deletes a failed message before sending it again. insertIncoming writes a
 * message into local history as if received, optionally attaches an extra, then announces it.
 */
package app.garnotia.chat.main.utils.im;

import android.net.Uri;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.bean.msg.HodaGiftMessage;
import com.mivovik.chat.hoda.bean.msg.HodaQuestionAnswerMessage;

import app.util.ColorUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;

/**
 * Sends chat messages through the IM client. Results reach the screens as "hd_message_send_success"
 * and "hd_message_send_error"; local inserts as "hd_message_insert_receive_success".
 */
public class MessageSender {

    /**
     * Shared by all non-picture sends and holds no state; screens match the posted Message to
     * learn which send finished.
     */
    private static final IRongCallback.ISendMessageCallback SEND_CALLBACK = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
            LiveEventBus.get("hd_message_send_success", Message.class).post(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode e) {
            // The error code is not passed on, so listeners can only mark the message failed.
            LiveEventBus.get("hd_message_send_error", Message.class).post(message);
        }
    };

    public static void sendText(String uid, String text) {
        sendContent(uid, TextMessage.obtain(text));
    }

    public static void sendVoice(String uid, File file, int durationSeconds) {
        sendContent(uid, VoiceMessage.obtain(Uri.fromFile(file), durationSeconds));
    }

    public static void sendGiftMessage(String uid, long giftId, String iconUrl, double anchorIncome, String giftName) {
        sendContent(uid, new HodaGiftMessage(giftId, iconUrl, anchorIncome, giftName));
    }

    /**
     * The callback uploads the picture itself once the message is attached. A failed picture
     * (failed, else null) is dropped from the history and goes through the upload again as the
     * same message.
     */
    public static void sendImage(String uid, String localPath, Message failed, RongIMClient.SendImageMessageWithUploadListenerCallback callback) {
        Uri uri = Uri.fromFile(new File(localPath));
        Message message = Message.obtain(uid, Conversation.ConversationType.PRIVATE, ImageMessage.obtain(uri, uri));
        if (failed != null) {
            // Removing the old entry keeps the retry from showing twice; the failed Message object
            // is then uploaded in place of the new one.
            RongIMClient.getInstance().deleteMessages(new int[]{failed.getMessageId()}, null);
            message = failed;
        }
        // Push content and push data are null; progress and result reach only the caller's
        // callback, not the LiveEventBus events.
        RongIMClient.getInstance().sendImageMessage(message, null, null, callback);
    }

    /**
     * The failed copy is dropped from the history and the same message is sent again (pictures go
     * through their chat's upload instead, see sendImage).
     */
    public static void resend(Message message) {
        // Deleting first keeps the history from holding both the failed copy and the retry.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        RongIMClient.getInstance().sendMessage(message, null, null, SEND_CALLBACK);
    }

    public static void saveQuestionAnswer(HodaQuestionAnswerMessage message) {
        insertIncoming(ColorUtil.ASSISTANT_ID, message, true, null);
    }

    /**
     * Stores a message from targetId in its conversation, as if it had been received, read or not,
     * with its extra (the other side's reply options as JSON) or none.
     */
    public static void insertIncoming(String targetId, MessageContent content, boolean read, String extra) {
        // targetId serves as both conversation and sender, the time is now, and read becomes
        // received status 1, unread 0.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId,
                new Message.ReceivedStatus(read ? 1 : 0), content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (extra != null) {
                            // Set after the insert because it needs the new message id; its result
                            // is ignored.
                            RongIMClient.getInstance().setMessageExtra(message.getMessageId(), extra, null);
                        }
                        LiveEventBus.get("hd_message_insert_receive_success", Message.class).post(message);
                    }

                    // A failed insert is dropped: no event is posted and no extra is set.
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    public static void sendContent(String uid, MessageContent content) {
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, uid, content, null, null, SEND_CALLBACK);
    }
}
