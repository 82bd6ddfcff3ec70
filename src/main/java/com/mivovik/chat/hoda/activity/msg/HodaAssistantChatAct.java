/*
 * Runs the chat screen for one fixed assistant conversation: it loads stored history in pages of
 * 20, shows live messages from event-bus topics, and sends text or a single picked image. Every
 * change to the shown list goes through one pattern: copy the messages Items, edit the copy, hand
 * old and new to ListUpdater, then refill messages in place. Image sending runs as a chain:
 * MessageSender.sendImage calls ImageSendCallback, which starts an ImageUploadTask thread, whose
 * UploadProgressListener reports back to the messaging client's upload listener. A send success
 * posted on the bus comes back to appendOrReplaceMessage, which swaps it in for the row added
 * while sending.
 */
package com.mivovik.chat.hoda.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaQuestionAnswerVo;
import com.mivovik.chat.hoda.bean.enums.common.HodaPreferenceEnum;
import com.mivovik.chat.hoda.bean.msg.HodaGiftMessage;
import com.mivovik.chat.hoda.bean.msg.HodaQuestionAnswerMessage;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import app.chat.message.item.ImageReceiveItem;
import app.garnotia.chat.main.adapter.message.ImageSendItem;
import app.chat.message.item.QuestionAnswerItem;
import app.chat.message.item.TextReceiveItem;
import app.garnotia.chat.main.adapter.message.TextSendItem;
import app.garnotia.api.CommonApi;
import app.ui.dialog.MessageDialog;
import app.garnotia.chat.main.service.ImageUploader;
import app.util.AppUtils;
import app.util.ColorUtil;
import app.client.main.core.util.ListUpdater;
import app.common.chat.core.util.QuestionAnswerMapper;
import app.util.SessionManager;
import app.garnotia.chat.main.utils.im.MessageManager;
import app.common.chat.core.util.im.MessageItemCallback;
import app.garnotia.chat.main.utils.im.MessageSender;
import app.common.chat.core.util.photo.PhotoEngine;
import app.util.prefs.SpUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class HodaAssistantChatAct extends HodaBaseActivity {

    /**
     * Retrofit API used for the preference save after each text and for the question-answer fetch;
     * created in onCreate, so it is null before that.
     */
    public CommonApi service;
    public RecyclerView chatRecycler;
    public ImageView sendButton;
    public EditText inputEdit;
    public ImageView pictureButton;
    public MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter built in initChatList; it is cleared and refilled, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    public Items messages = new Items();
    /**
     * -1 means no older page has been requested yet; the scroll listener sets it to the id of the
     * top message, and prependMessages reads it to choose where to scroll.
     */
    public int oldestMessageId = -1;
    public String targetId = ColorUtil.ASSISTANT_ID;
    private String myid = SessionManager.getInstance().getUserInfo().getUid().toString();
    public String headFrame = SessionManager.getInstance().getUserInfo().getAvatarFrameId();
    /**
     * Largest chat list height seen so far; a smaller layout height is read as the keyboard
     * opening.
     */
    public int minChatListHeight = 0;

    /**
     * Starts from the application context rather than an Activity, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK set.
     */
    public static void launch() {
        Context context = HodaApp.instance;
        context.startActivity(new Intent(context, HodaAssistantChatAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_assistant_chat);

        service = HodaRetrofitUtil.getInstance().create(CommonApi.class);

        HodaTitleBar titleBar = findViewById(R.id.title_bar);
        // Only direction 2 is handled, as back; other title bar events are ignored.
        titleBar.setListener((view, direction, extra) -> {
            switch (direction) {
                case 2:
                    onBackPressed();
                    break;
            }
        });

        chatRecycler = findViewById(R.id.chat_recycler);
        sendButton = findViewById(R.id.message_iv_send);
        sendButton.setAlpha(0.4f);
        inputEdit = findViewById(R.id.et_input);
        pictureButton = findViewById(R.id.message_iv_picture);
        //消息事件处理
        observeMessageEvents();
        //点击事件
        bindClickListeners();
        //消息容器数据设置
        initChatList();
        // Loads the newest page, as oldestMessageId is still -1 here.
        fetchHistory(oldestMessageId);
        MessageManager.markRead(targetId);
        // Runs after the list is set up; it may store a question-answer message that reaches the
        // list through the bus topics observed above.
        requestQuestionAnswer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts on the assistant clear topic and records the close time that requestQuestionAnswer
        // reads to limit its fetch to once per 30 minutes.
        LiveEventBus.get("hoda_message_clear_assistant_msg").post("read");
        SpUtils.putLong(this, "ActivityAssistantChat_Time", System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                AppUtils.showToast(R.string.hoda_str_error_data);
            } else {
                switch (requestCode) {
                    // Request code 9999 matches builder.start(9999) in openPhotoPicker; only the
                    // first picked photo is sent, even if several come back.
                    case 9999: {
                        List<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        if (!AppUtils.isEmpty(photos)) {
                            sendImages(Collections.singletonList(photos.get(0).path), null);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle; send success and send error replace an
     * existing row when possible, while the three other topics only append.
     */
    public final void observeMessageEvents() {
        LiveEventBus.get("hd_message_send_success", Message.class).observe(this, this::appendOrReplaceMessage);
        LiveEventBus.get("hd_message_receive", Message.class).observe(this, this::onMessageReceived);
        LiveEventBus.get("hd_message_insert_send_success", Message.class).observe(this, this::onMessageInsertSent);
        LiveEventBus.get("hd_message_insert_receive_success", Message.class).observe(this, this::onMessageInsertReceived);
        LiveEventBus.get("hd_message_send_error", Message.class).observe(this, this::onMessageSendError);
    }

    public final void bindClickListeners() {
        sendButton.setOnClickListener(this::onSendClick);
        pictureButton.setOnClickListener(this::onPictureClick);
    }

    private void onMessageReceived(Message message) {
        appendIfCurrentTarget(message);
    }

    private void onMessageInsertSent(Message message) {
        appendIfCurrentTarget(message);
    }

    private void onMessageInsertReceived(Message message) {
        appendIfCurrentTarget(message);
    }

    /**
     * Uses the same target check as appendIfCurrentTarget but goes through replacement, so a
     * failed image updates its existing row instead of adding a second one.
     */
    private void onMessageSendError(Message message) {
        if (message != null && message.getTargetId() != null) {
            String parsedTargetId = MessageManager.toUid(message.getTargetId());
            if (targetId.equals(parsedTargetId)) {
                appendOrReplaceMessage(message);
            }
        }
    }

    private void onSendClick(View view) {
        sendText(inputEdit.getText().toString().trim());
    }

    private void onPictureClick(View view) {
        // Both storage permissions are requested at runtime; the album opens only if they are
        // granted, otherwise a dialog explains the denial.
        com.yanzhenjie.permission.runtime.PermissionRequest permissionRequest = com.yanzhenjie.permission.AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        permissionRequest.onGranted(this::openPhotoPicker);
        permissionRequest.onDenied(this::onPermissionDenied);
        permissionRequest.start();
    }

    private void openPhotoPicker(List<String> permissions) {
        // The album is built with both false flags and without puzzle and clean menus; the 9999
        // request code links its result to onActivityResult.
        com.huantansheng.easyphotos.Builder.AlbumBuilder builder = com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, false, false, PhotoEngine.getInstance());
        builder.setPuzzleMenu(false);
        builder.setCleanMenu(false);
        builder.start(9999);
    }

    private void onPermissionDenied(List<String> permissions) {
        MessageDialog.showMessage(this, R.string.hoda_str_ungranted_write_permission);
    }

    /**
     * failed is null for a new image and is the earlier message when onResend retries it; without
     * a stored auth token nothing is sent and a login error dialog is shown.
     */
    public final void sendImages(List<String> paths, Message failed) {

        HodaAuthToken authToken = SpUtils.getAuthToken();
        if (authToken == null) {
            MessageDialog.showMessage(this, R.string.hoda_str_login_error);
            return;
        }
        // the upload uses the access token without its last five characters
        String accessToken = authToken.getAccessToken().substring(0, authToken.getAccessToken().length() - 5);


        // Only the first path is sent as the message, while the whole list goes to the callback
        // for upload, so paths must not be empty.
        MessageSender.sendImage(targetId, paths.get(0), failed, new ImageSendCallback(this, paths, accessToken));
    }

    /**
     * Text is trimmed by the caller, so a blank input does nothing; otherwise the input is cleared
     * before sending, and the same text is also saved as a user-complaint preference.
     */
    public final void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        inputEdit.setText("");
        MessageSender.sendText(targetId, text);
        postUserComplaint(text);
    }

    public final void postUserComplaint(String text) {
        //记录用户反馈数据
        subscribe(service.savePref(HodaPreferenceEnum.USER_COMPLAINT.getName(), text), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HodaBaseBean<Boolean> response) {

            }
        });
    }

    /**
     * Appends only messages of this conversation, but marks the assistant conversation read for
     * any message with a target id.
     */
    public final void appendIfCurrentTarget(Message message) {
        if (message != null && message.getTargetId() != null) {
            String parsedTargetId = MessageManager.toUid(message.getTargetId());
            if (targetId.equals(parsedTargetId)) {
                appendMessage(message);
            }
            MessageManager.markRead(targetId);
        }
    }

    /**
     * A new row always goes to the bottom, and the list scrolls to it; for example with 7 rows the
     * new one lands at index 7 and the scroll target is 7.
     */
    public final void appendMessage(Message message) {
        Items appended = new Items();
        appended.addAll(messages);
        appended.add(message);
        ListUpdater.update(messages, appended, adapter);
        messages.clear();
        messages.addAll(appended);
        chatRecycler.smoothScrollToPosition(messages.size() - 1);
    }

    public final void appendOrReplaceMessage(Message message) {
        String parsedTargetId = MessageManager.toUid(message.getTargetId());
        if (!targetId.equals(parsedTargetId)) {
            return;
        }
        if (replaceMatchingMessage(message)) {
            return;
        }
        appendMessage(message);
    }


    /**
     * Matches on the same message id or the same sent time and replaces only the first match,
     * keeping its position; returns false when nothing matches, so the caller appends instead.
     */
    public final Boolean replaceMatchingMessage(Message message) {
        int id = message.getMessageId();
        Items replaced = new Items();
        replaced.addAll(messages);
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) instanceof Message) {
                // Reads from the copy, which at this point holds the same items in the same order
                // as messages.
                Message existing = (Message) replaced.get(i);
                if (existing.getMessageId() == id || existing.getSentTime() == message.getSentTime()) {
                    replaced.remove(i);
                    replaced.add(i, message);
                    ListUpdater.update(messages, replaced, adapter);
                    messages.clear();
                    messages.addAll(replaced);
                    return true;
                }
            }
        }
        return false;
    }

    public final void initChatList() {
        adapter = new MultiTypeAdapter(messages);
        String myId = SessionManager.getInstance().getUserInfo().getUid().toString();
        String myAvatar = SessionManager.getInstance().getUserInfo().getAvatar();
        // Shared by the image and send items for summaries, previews and resends; onBlankClick
        // does nothing.
        MessageItemCallback callback = new MessageItemCallback() {
            @Override
            public void onMessageSummary(Message chatMessage) {
                // Turns the message type into the summary saved as the conversation's last
                // message; types not listed return early and leave the last message as it was.
                MessageContent content = chatMessage.getContent();
                String summary;
                if (content instanceof TextMessage) {
                    summary = ((TextMessage) content).getContent();
                } else if (content instanceof VoiceMessage) {
                    summary = getString(R.string.hoda_str_message_type_voice);
                } else if (content instanceof ImageMessage) {
                    summary = getString(R.string.hoda_str_message_type_picture);
                } else if (content instanceof HodaGiftMessage) {
                    summary = getString(R.string.hoda_str_message_type_gift);
                } else if (content instanceof HodaVideoCallStatusMessage) {
                    summary = getString(R.string.hoda_str_message_type_video_call);
                } else if (content instanceof HodaQuestionAnswerMessage) {
                    summary = getString(R.string.hoda_str_message_type_qaq);
                } else {
                    return;
                }
                MessageManager.updateLastMessage(chatMessage, summary);
            }

            @Override
            public void onPreviewImage(Uri uri) {
                ArrayList<String> images = new ArrayList(1);
                images.add(uri.toString());
                HodaPhotoViewAct.start(images, 0);
            }

            @Override
            public void onBlankClick() {

            }

            // Resends with the local file path of the failed image; sendImages passes the failed
            // message through to MessageSender.
            @Override
            public void onResend(Message message) {
                sendImages(Collections.singletonList(((ImageMessage) message.getContent()).getLocalUri().getPath()), message);
            }
        };
        adapter.register(Message.class).to(
                new ImageReceiveItem(targetId, "", callback, ""),
                new TextReceiveItem(targetId, "", ""),
                new QuestionAnswerItem(targetId, ""),
                new ImageSendItem(myId, myAvatar, callback, headFrame),
                new TextSendItem(myId, myAvatar, callback, headFrame))
                .withClassLinker((position, item) -> {
                    // A null direction counts as sent; sent messages use the image or text send
                    // row, so any sent content that is not an image shows as text.
                    if (item.getMessageDirection() == null ||
                            item.getMessageDirection().getValue() != Message.MessageDirection.RECEIVE.getValue()) {
                        if (item.getContent() instanceof ImageMessage)
                            return ImageSendItem.class;
                        else
                            return TextSendItem.class;
                    } else {
                        // Received messages choose image, question-answer or text, with text as
                        // the fallback for all other content.
                        if (item.getContent() instanceof ImageMessage)
                            return ImageReceiveItem.class;
                        else if (item.getContent() instanceof HodaQuestionAnswerMessage) {
                            return QuestionAnswerItem.class;
                        } else
                            return TextReceiveItem.class;
                    }
                });
        chatRecycler.setAdapter(adapter);
        chatRecycler.setLayoutManager(new LinearLayoutManager(this));
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads older history only when scrolling up while already at the top and at least
                // one full page of 20 rows is shown, with a Message as the first row.
                if (dy >= 0 || recyclerView.canScrollVertically(-1) || messages.size() < 20 || !(messages.get(0) instanceof Message)) {
                    return;
                }
                int messageId = ((Message) messages.get(0)).getMessageId();
                // The same top message id as the last request means that page was already fetched,
                // which stops repeated loads while the user keeps pulling at the top.
                if (oldestMessageId == messageId) {
                    return;
                }
                oldestMessageId = messageId;
                fetchHistory(oldestMessageId);
            }
        });
        //观察chatRecycler的高度变化，弹出键盘，滚动到底部
        chatRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: the list lays out at 1600 pixels, then the keyboard shrinks it to 900;
                // 1600 > 900, so it scrolls to the last message, and when it grows back to 1600
                // that value is stored again.
                int height = chatRecycler.getHeight();
                if (minChatListHeight > height) {
                    if (messages.size() > 0) {
                        chatRecycler.smoothScrollToPosition(messages.size() - 1);
                    }
                } else {
                    minChatListHeight = height;
                }
            }
        });
    }

    /**
     * Skips the fetch when the screen was last closed less than 30 * 60 * 1000 = 1,800,000 ms,
     * that is 30 minutes, ago.
     */
    public final void requestQuestionAnswer() {
        Long nowTime = System.currentTimeMillis();
        Long oldTime = SpUtils.getLong(this, "ActivityAssistantChat_Time");
        if ((nowTime - oldTime) < 30 * 60 * 1000) {
            return;
        }
        subscribe(service.fetchQuestionAnswers(), new DisposableObserver<HodaBaseBean<HodaQuestionAnswerVo>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HodaBaseBean<HodaQuestionAnswerVo> response) {
                // A successful response with data is converted and stored through MessageSender
                // rather than added to the list here; the list only shows it if it arrives on an
                // observed bus topic.
                if (response.isSuccess()) {
                    HodaQuestionAnswerVo questionAnswer = response.getData();
                    if (null != questionAnswer) {
                        //存储消息列表；
                        HodaQuestionAnswerMessage hdQa = QuestionAnswerMapper.getInstance().toMessage(questionAnswer);
                        MessageSender.saveQuestionAnswer(hdQa);
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the field; -1 asks for the newest page, otherwise the page before that
     * message id, at most 20 messages.
     */
    public final void fetchHistory(int oldestMessageId) {
        MessageManager.fetchHistory(targetId, oldestMessageId, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // An empty or missing page changes nothing, so reaching the start of history
                // leaves the list as it is.
                if (AppUtils.isEmpty(messages)){
                    return;
                }
                // The page is reversed before it is prepended above the current rows.
                Collections.reverse(messages);
                prependMessages(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Older messages go in front of the existing rows; the copy keeps the adapter's list unchanged
     * until ListUpdater has been given both versions.
     */
    public final void prependMessages(List<Message> olderMessages) {
        Items newList = new Items();
        newList.addAll(messages);
        newList.addAll(0, olderMessages);
        ListUpdater.update(messages, newList, adapter);
        messages.clear();
        messages.addAll(newList);
        // The first page scrolls to the bottom, an older one to its newest message, just above
        // the rows already shown.
        chatRecycler.smoothScrollToPosition(oldestMessageId == -1 ? messages.size() - 1 : olderMessages.size() - 1);
    }

    /**
     * Links one image send to its upload: the messaging client calls onAttached once the message
     * exists, and the result comes back through onSuccess.
     */
    public static class ImageSendCallback extends RongIMClient.SendImageMessageWithUploadListenerCallback {

        public final HodaAssistantChatAct activity;
        public final List<String> images;
        /**
         * The access token with its last five characters removed, as made in sendImages.
         */
        public final String tokenPrefix;

        public ImageSendCallback(HodaAssistantChatAct activity, List<String> images, String tokenPrefix) {
            this.activity = activity;
            this.images = images;
            this.tokenPrefix = tokenPrefix;
        }

        @Override
        public void onAttached(Message message, RongIMClient.UploadImageStatusListener uploadImageStatusListener) {
            // Marked as sending and shown at once, while the upload runs on its own thread so the
            // caller is not blocked by it.
            message.setSentStatus(Message.SentStatus.SENDING);
            new Thread(new ImageUploadTask(this, uploadImageStatusListener, message)).start();
            //图片消息提前添加到消息列表中，界面先展示出来，再进行消息发送，
            activity.appendOrReplaceMessage(message);

        }

        /**
         * Errors and progress are not handled here; a failed upload instead sets FAILED in
         * UploadProgressListener and tells the client's listener.
         */
        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

        }

        @Override
        public void onProgress(Message message, int progress) {

        }

        /**
         * The success goes back on the bus, where observeMessageEvents routes it to
         * appendOrReplaceMessage, replacing the row added in onAttached by its id or sent time.
         */
        @Override
        public void onSuccess(Message message) {
            //将发送成功的消息添加到消息总线中
            LiveEventBus.get("hd_message_send_success", Message.class).post(message);
        }
    }

    /**
     * Runs on the thread started in onAttached; holds the callback for the activity, paths and
     * token, and the client's listener for reporting back.
     */
    public static class ImageUploadTask implements Runnable {
        public final ImageSendCallback sendCallback;
        public final RongIMClient.UploadImageStatusListener listener;
        public final Message message;

        public ImageUploadTask(ImageSendCallback sendCallback, RongIMClient.UploadImageStatusListener listener, Message message) {
            this.sendCallback = sendCallback;
            this.listener = listener;
            this.message = message;
        }

        @Override
        public void run() {
            // The whole path list from sendImages is uploaded under the message_image type, though
            // the message itself was made from the first path only.
            ImageUploader.getInstance().upload(
                    sendCallback.activity,
                    sendCallback.images,
                    "message_image",
                    sendCallback.tokenPrefix,
                    new UploadProgressListener(this)
            );
        }
    }

    /**
     * Forwards ImageUploader results to the messaging client's upload listener, which finishes,
     * updates or fails the pending image message.
     */
    public static class UploadProgressListener implements ImageUploader.UploadCallback {
        public final ImageUploadTask task;

        public UploadProgressListener(ImageUploadTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess(String imageUrl) {
            // The uploaded URL is passed on as a Uri so the client can send the message with the
            // remote image.
            task.listener.success(Uri.parse(imageUrl));
        }

        @Override
        public void onProgress(int progress, long bytes, long total) {
            // Converts bytes into a percentage, with total kept at least 1 so an unknown size of 0
            // cannot divide by zero; for example 512 of 2048 bytes gives 51200 / 2048 = 25.
            task.listener.update((int) (bytes * 100 / Math.max(total, 1)));
        }

        @Override
        public void onError(String error) {
            // Sets FAILED before telling the listener, so the message already carries the failed
            // state when the error is reported.
            task.message.setSentStatus(Message.SentStatus.FAILED);
            task.listener.error();
        }
    }
}
