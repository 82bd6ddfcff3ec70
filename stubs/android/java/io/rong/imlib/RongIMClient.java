// Stand-in for the RongCloud IMLib client (io.rong.imlib.RongIMClient), not the real library: the real one is not
// served by any registry. Only the members the app calls, kept in memory (messages, conversations, unread counts,
// typing). Every callback is delivered on the main thread.
//
// Incoming messages: there is no IM server. `RongIMClient.receive(Message)` stands for the server's push: it stores
// the message (direction RECEIVE), adds one to the conversation's unread count and calls the registered
// OnReceiveMessageListener on the main thread. A message whose content is a TypingStatusMessage is not stored: it
// marks its sender typing in that conversation and calls the TypingStatusListener (again, with no one typing, 6 s
// later).
// Sending always succeeds and is stored with SENT status; `connect` takes the token as the current user's id.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.TypingStatusMessage;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static TypingStatusListener typingListener;

    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, TypingStatus> typing = new LinkedHashMap<>();
    private String currentUserId = "";
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            post(() -> {
                if (callback != null) callback.onTokenIncorrect();
            });
            return INSTANCE;
        }
        INSTANCE.currentUserId = token;
        answer(callback, token);
        return INSTANCE;
    }

    public void logout() {
        currentUserId = "";
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingListener = listener;
    }

    /**
     * Stands for the IM server's push of an incoming message (see the top of this file).
     */
    public static void receive(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setReceivedTime(System.currentTimeMillis());
        if (message.getSentTime() == 0) message.setSentTime(message.getReceivedTime());
        if (message.getConversationType() == null) message.setConversationType(Conversation.ConversationType.PRIVATE);
        if (message.getSenderUserId() == null) message.setSenderUserId(message.getTargetId());
        if (message.getContent() instanceof TypingStatusMessage) {
            INSTANCE.receiveTyping(message);
            return;
        }
        INSTANCE.store(message, true);
        post(() -> {
            if (receiveListener != null) receiveListener.onReceived(message, 0);
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        storeOutgoing(message, Message.SentStatus.SENDING, System.currentTimeMillis());
        post(() -> {
            if (callback != null) callback.onAttached(message);
            message.setSentStatus(Message.SentStatus.SENT);
            if (callback != null) callback.onSuccess(message);
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 SendImageMessageWithUploadListenerCallback callback) {
        storeOutgoing(message, Message.SentStatus.SENDING, System.currentTimeMillis());
        UploadImageStatusListener listener = new UploadImageStatusListener(message, callback);
        post(() -> {
            if (callback != null) callback.onAttached(message, listener);
        });
    }

    /**
     * Would tell the other side this user is typing; the other side is not simulated, so nothing happens.
     */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Message m = messages.get(i);
                if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                        && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    page.add(m);
                }
            }
        }
        answer(callback, page);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                if (types.length == 0 || Arrays.asList(types).contains(c.getConversationType())) list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        answer(callback, list);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            for (Conversation c : conversations.values()) total += c.getUnreadMessageCount();
        }
        answer(callback, total);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Conversation c = conversations.get(key(type, targetId));
            if (c != null) c.setUnreadMessageCount(0);
        }
        answer(callback, true);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        store(message, receivedStatus == null || !receivedStatus.isRead());
        answer(callback, message);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int id : messageIds) {
                for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                    if (it.next().getMessageId() == id) it.remove();
                }
            }
        }
        answer(callback, true);
    }

    public void setMessageExtra(int messageId, String value, ResultCallback<Boolean> callback) {
        boolean found = false;
        synchronized (this) {
            for (Message m : messages) {
                if (m.getMessageId() == messageId) {
                    m.setExtra(value);
                    found = true;
                }
            }
        }
        answer(callback, found);
    }

    private void storeOutgoing(Message message, Message.SentStatus status, long sentTime) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(status);
        message.setSentTime(sentTime);
        store(message, false);
    }

    private synchronized void store(Message message, boolean unread) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag == null ? null : tag.value());
        message.setMessageId(++lastMessageId);
        messages.add(message);
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation c = conversations.get(key);
        if (c == null) {
            c = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, c);
        }
        c.setLatestMessage(message);
        if (unread) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
    }

    private void receiveTyping(Message message) {
        String typingKey = key(message.getConversationType(), message.getTargetId()) + ":" + message.getSenderUserId();
        TypingStatus status = new TypingStatus(((TypingStatusMessage) message.getContent()).getTypingContentType());
        synchronized (this) {
            typing.put(typingKey, status);
        }
        notifyTyping(message);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (this) {
                if (typing.get(typingKey) != status) return;
                typing.remove(typingKey);
            }
            notifyTyping(message);
        }, 6000);
    }

    private void notifyTyping(Message message) {
        String prefix = key(message.getConversationType(), message.getTargetId()) + ":";
        List<TypingStatus> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, TypingStatus> e : typing.entrySet()) {
                if (e.getKey().startsWith(prefix)) list.add(e.getValue());
            }
        }
        post(() -> {
            if (typingListener != null) {
                typingListener.onTypingStatusChanged(message.getConversationType(), message.getTargetId(), list);
            }
        });
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static <T> void answer(ResultCallback<T> callback, T value) {
        post(() -> {
            if (callback != null) callback.onSuccess(value);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /**
     * Handed to the sender, who uploads the image itself and reports here.
     */
    public class UploadImageStatusListener {
        private final Message message;
        private final SendImageMessageWithUploadListenerCallback callback;

        UploadImageStatusListener(Message message, SendImageMessageWithUploadListenerCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public void update(int progress) {
            post(() -> {
                if (callback != null) callback.onProgress(message, progress);
            });
        }

        public void error() {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> {
                if (callback != null) callback.onError(message, ErrorCode.UNKNOWN);
            });
        }

        public void success(Uri uri) {
            ((ImageMessage) message.getContent()).setRemoteUri(uri);
            message.setSentStatus(Message.SentStatus.SENT);
            post(() -> {
                if (callback != null) callback.onSuccess(message);
            });
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public enum ErrorCode {
        UNKNOWN("unknown");

        private final String msg;

        ErrorCode(String msg) {
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }
    }
}
