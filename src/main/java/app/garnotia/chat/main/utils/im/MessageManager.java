/*
 * Static helpers over RongIMClient for private chats. connect routes every pushed message to the
 * LiveEventBus key "hd_message_receive", where RtmManager also listens, and disconnect removes
 * that listener. The other methods call the IM client with the PRIVATE type and the uid as the
 * target, and results come back through the callbacks passed in. lastMessages is a plain static
 * map shared by all callers.
 */
package app.garnotia.chat.main.utils.im;

import com.jeremyliao.liveeventbus.LiveEventBus;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM conversation helpers. IM target ids are the users' uids, and every chat is a PRIVATE
 * conversation.
 */
public class MessageManager {

    /**
     * Conversation summaries written by the chat screens, by message id.
     */
    public static final Map<Integer, String> lastMessages = new HashMap<>();

    /**
     * Forwards every pushed message to the screens as "hd_message_receive".
     */
    public static void connect() {
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            LiveEventBus.get("hd_message_receive", Message.class).post(message);
            // The left count is ignored; each message is posted on its own as it arrives.
            return false;
        });
    }

    public static void disconnect() {
        // After this, pushed messages no longer reach "hd_message_receive", so RtmManager stops
        // seeing call signals as well.
        RongIMClient.setOnReceiveMessageListener(null);
    }

    public static String toUid(String targetId) {
        return targetId;
    }

    public static void getUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public static void markRead(String uid) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, uid, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                // The cleared conversation's uid is the event value. A failure posts nothing.
                LiveEventBus.get("hd_message_clear_status_success").post(uid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    public static void updateLastMessage(Message message, String summary) {
        // A later summary for the same message id replaces the earlier one.
        lastMessages.put(message.getMessageId(), summary);
    }

    /**
     * Newest first; startMessageId -1 asks for the newest page.
     */
    public static void fetchHistory(String uid, int startMessageId, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        // count is the page size. Passing the oldest message id of the previous page as
        // startMessageId fetches the next older page.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, uid, startMessageId, count, callback);
    }

    public static void sendTyping(String uid) {
        // The typing status carries TextMessage's object name, read from its MessageTag
        // annotation, so it is typed as a text message.
        RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, uid,
                TextMessage.class.getAnnotation(MessageTag.class).value());
    }

    public static void setTypingListener(RongIMClient.TypingStatusListener listener) {
        // The setter is static, so the listener is global to the IM client and a new one replaces
        // the previous one.
        RongIMClient.setTypingStatusListener(listener);
    }
}
