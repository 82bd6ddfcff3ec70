/*
 * Runs a one-to-one chat screen with a single remote user. onCreate reads that user's id,
 * nickname, portrait and avatar frame, binds the views, loads history and marks the conversation
 * read. Outgoing text, voice, images and gifts go out through MessageSender or the gift API. The
 * resulting Message objects come back as LiveEventBus events, which replace or append rows in the
 * shared messages list. That list backs the adapter, so every change builds a copy, diffs it with
 * ListUpdater and refills the same instance. The keyboard, emoji, recorder, gift and replay areas
 * hide one another by toggling view visibility, and text, voice and picture sending require VIP
 * status.
 */
package com.mivovik.chat.hoda.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.hoda.audio.widget.RecordAudioButton;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.gift.HodaGiftResource;
import com.mivovik.chat.hoda.bean.gift.HodaGiftSendBean;
import com.mivovik.chat.hoda.bean.msg.HodaCallVideoMessage;
import com.mivovik.chat.hoda.bean.msg.HodaGiftMessage;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtraResponse;
import com.mivovik.chat.hoda.bean.msg.HodaQuestionAnswerMessage;
import com.mivovik.chat.hoda.bean.msg.HodaSystemVoiceMessage;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;
import com.mivovik.chat.hoda.bean.params.HodaGiftParams;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaGiftSelectorLayout;
import com.mivovik.chat.hoda.view.HodaMessageChatReplayView;
import com.mivovik.chat.hoda.view.HodaSendGiftContinueView;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import androidx.fragment.app.FragmentTransaction;

import audio.player.AudioPlayer;
import app.input.kit.audio.AudioRecordListener;
import app.input.kit.audio.AudioRecorder;
import app.input.kit.audio.popup.RecordPopup;
import app.input.kit.emoji.EmojiFragment;
import app.input.kit.emoji.EmojiPanel;
import app.text.emoji.util.EmojiTextUtil;

import app.chat.message.item.CallReceiveItem;
import app.garnotia.chat.main.adapter.message.CallSendItem;
import app.chat.message.item.GiftImageReceiveItem;
import app.garnotia.chat.main.adapter.message.GiftSendItem;
import app.chat.message.item.ImageReceiveItem;
import app.garnotia.chat.main.adapter.message.ImageSendItem;
import app.chat.message.item.TextReceiveItem;
import app.garnotia.chat.main.adapter.message.TextSendItem;
import app.chat.message.item.VoiceReceiveItem;
import app.garnotia.chat.main.adapter.message.VoiceSendItem;
import app.garnotia.api.CommonApi;
import app.garnotia.api.GiftApi;
import app.ui.dialog.MessageDialog;
import app.garnotia.chat.main.dialog.PurchaseManager;
import app.ui.dialog.QuickVipDialog;
import app.ui.dialog.ViolationReportDialog;
import app.garnotia.chat.main.fragment.recharge.GiftFragments;
import app.garnotia.main.core.call.CallManager;
import app.garnotia.chat.main.service.RtmManager;
import app.util.AppUtils;
import app.util.ColorUtil;
import app.garnotia.chat.main.utils.GiftTracker;
import app.client.main.core.util.ListUpdater;
import app.garnotia.chat.main.utils.Logger;
import app.util.SessionManager;
import app.garnotia.chat.main.utils.im.MessageCallback;
import app.garnotia.chat.main.utils.im.MessageManager;
import app.garnotia.chat.main.utils.im.MessageSender;
import app.garnotia.chat.main.utils.im.ReplayHelper;
import app.common.chat.core.util.photo.PhotoEngine;
import app.util.prefs.SpUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 聊天消息
 */
public class HodaMessageChatAct extends HodaBaseActivity implements EmojiFragment.OnEmojiClickListener, HodaSendGiftContinueView.Filter {
    /**
     * Remote user's identity, filled by readArguments from the intent or the saved state.
     * remoteUid is compared with MessageManager.toUid(targetId) to drop events from other
     * conversations. It is also parsed as a long for calls, reports and gifts, so it must be
     * numeric.
     */
    public String remoteUid, remotePortrait, remoteNickName, remoteAvatarFrameId;
    public RecyclerView chatRecycler;
    public EditText inputEdit;//输入框
    public TextView titleText;
    public ImageView sendIcon, deleteIcon, voiceIcon, videoCallIcon;
    public EmojiPanel emojiPanel;
    public EmojiFragment emojiFragment;
    public FrameLayout contentLayout, emojiLayout;
    public View recordVoiceView;
    public TextView recordStateText;
    public RecordAudioButton recordButton;
    public RecordPopup recorderDialog;

    public ImageView pictureIcon;

    public MultiTypeAdapter chatAdapter;
    /**
     * Backing list of chatAdapter. It is kept as one instance and only cleared and refilled after
     * each ListUpdater diff, because the adapter was built on this exact object.
     */
    public Items messages = new Items();

    public HodaMessageChatReplayView replayView;
    //礼物布局
    public HodaGiftSelectorLayout giftSelector;
    public HodaSendGiftContinueView giftContinueView;
    /**
     * Read from the session when the activity object is constructed, before onCreate, so a
     * logged-in user with user info must already exist.
     */
    public String selfAvatarFrameId = SessionManager.getInstance().getUserInfo().getAvatarFrameId();
    public ImageView giftIcon;
    public GiftApi api;
    /**
     * Id of the first row when older history was last requested. -1 means no older page has been
     * asked for yet, which prependMessages treats as the first page. The scroll listener compares
     * against it so the same top message never triggers a second request.
     */
    public int oldestMessageId = -1;
    /**
     * Tag under which the recharge fragment is added to the gift selector, checked so it is added
     * only once.
     */
    public String giftFragmentTag = "hdRechargeTag";

    public LinearLayout sendLayout;
    /**
     * Largest list height seen by the global layout listener. It only grows, so a smaller current
     * height means the list has shrunk, for example when the keyboard opens.
     */
    public int lastListHeight = 0;

    /**
     * 发起私信
     */
    public static void startChat(String remoteId, String nickName, String portrait, String avatarFrameId) {
        if (remoteId.equals(String.valueOf(SessionManager.getInstance().getUserInfo().getUid()))) {
            AppUtils.showToast(HodaApp.instance.getString(R.string.hoda_str_message_cannot_send_self));
            return;
        }
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaMessageChatAct.class)
                .putExtra("hdRemoteUid", remoteId)//目标用户id
                .putExtra("hdNikeName", nickName)//目标用户称呼
                .putExtra("hdPortrait", portrait)//目标用户头像
                .putExtra("hdAvatarFrameId", avatarFrameId)//头像框
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Observers are bound to this activity's lifecycle. Each event carries a Message from any
     * conversation, and each handler filters by remoteUid itself. Both send success and send error
     * end in onSendSuccess, which replaces the matching row or appends a new one.
     */
    public final void observeEvents() {

        // 消息发送成功
        LiveEventBus.get("hd_message_send_success", Message.class).observe(this, this::onSendSuccess);
        // 消息接收
        LiveEventBus.get("hd_message_receive", Message.class).observe(this, this::onMessageReceived);

        LiveEventBus.get("hd_message_insert_receive_success", Message.class).observe(this, this::onInsertReceiveSuccess);
        LiveEventBus.get("hd_message_insert_send_success", Message.class).observe(this, this::onInsertSendSuccess);
        // 消息发送
        LiveEventBus.get("hd_message_send_error", Message.class).observe(this, this::onSendError);
    }

    public final void initVoiceButton() {
        voiceIcon.setOnClickListener(this::onVoiceClick);
    }

    public final void initClickListeners() {
        sendIcon.setOnClickListener(this::onSendClick);
        pictureIcon.setOnClickListener(this::onPictureClick);
        deleteIcon.setOnClickListener(this::onDeleteClick);

        // The video call icon is looked up here rather than in initViews, so this method must run
        // before anything that uses videoCallIcon, such as startVideoCall.
        videoCallIcon = findViewById(R.id.iv_video_call);
        videoCallIcon.setOnClickListener(this::onVideoCallClick);

        // For the remote uid "100001" the input bar is hidden. toggleGiftPanel and
        // onSoftInputChanged keep this exception when they show the bar again.
        if ("100001".equals(remoteUid)) {
            sendLayout.setVisibility(View.GONE);
        }
    }

    public final void initGiftSelector() {
        giftIcon.setOnClickListener(this::toggleGiftPanel);

        // A gift picked in the selector is sent straight to the current remote user.
        giftSelector.setGiftSelectListener(new HodaGiftSelectorLayout.GiftSelectListener() {
            @Override
            public void onGiftSelected(HodaGiftResource gift) {
                sendGift(gift, remoteUid);
            }

            @Override
            public void onPageChanged(int containerId) {
                // The recharge fragment is added into the page container on the first page change
                // only. Once a fragment with giftFragmentTag exists, later changes return before
                // committing.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(giftFragmentTag) != null) {
                    return;
                }
                transaction.add(containerId, GiftFragments.create(), giftFragmentTag);
                transaction.commit();
            }
        });
    }

    private void toggleGiftPanel(View v) {
        // Ignored while the replay view is showing. Otherwise the gift selector takes the place of
        // the emoji area, its panels and the recorder view, and the send bar comes back except in
        // the "100001" chat.
        if (replayView.getVisibility() == View.VISIBLE) {
            return;
        }
        giftSelector.show(this);

        if (!"100001".equals(remoteUid)) {
            sendLayout.setVisibility(View.VISIBLE);
        }
        emojiLayout.setVisibility(View.GONE);
        emojiPanel.hidePanels();
        recordVoiceView.setVisibility(View.GONE);
    }

    private void onDeleteClick(View v) {
        deleteLastChar();
    }

    private void onVideoCallClick(View v) {
        // Calls to the assistant account are refused locally. The icon is disabled to block
        // repeated taps, and startVideoCall re-enables it on every outcome.
        if (ColorUtil.ASSISTANT_ID.equals(remoteUid)) {
            Toast.makeText(this, R.string.hoda_str_assistant_can_not_call, Toast.LENGTH_SHORT).show();
            return;
        }
        videoCallIcon.setEnabled(false);
        startVideoCall();
    }

    public final void startVideoCall() {
        // Both the RTM login and the call manager must be ready. If either is not, the user sees a
        // message and the icon is enabled again. This method is also reached from message rows
        // through MessageCallback.onVideoCallRequested.
        if (!RtmManager.getInstance().isLoggedIn() || !CallManager.getInstance().isAvailable()) {
            MessageDialog.showMessage(this, R.string.hoda_str_call_rtm_login_failure_tips);
            videoCallIcon.setEnabled(true);
            return;
        }
        // Fetches the remote user's profile so the caller screen gets the online flag, age, gender
        // and avatar frame; remoteUid must parse as a long. The icon is re-enabled in onNext,
        // onError and onComplete, so it returns even when the request fails or the response is
        // unsuccessful.
        subscribe(HodaRetrofitUtil.getInstance().create(CommonApi.class)
                .searchAnchor(Long.valueOf(remoteUid)), new DisposableObserver<HodaBaseBean<HodaUserInfo>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserInfo> baseBean) {
                videoCallIcon.setEnabled(true);
                if (!baseBean.isSuccess()) {
                    AppUtils.showToast(baseBean.getMsg());
                    return;
                }
                HodaUserInfo data = baseBean.getData();
                if (data == null) {
                    AppUtils.showToast(getString(R.string.hoda_str_error_data));
                    return;
                }
                HodaVideoCallerAct.start(HodaMessageChatAct.this, data.getOnline(), Long.parseLong(remoteUid), remotePortrait,
                        remoteNickName, data.getAge(), data.getGender(), data.getAvatarFrameId());
            }

            @Override
            public void onError(Throwable e) {
                videoCallIcon.setEnabled(true);
            }

            @Override
            public void onComplete() {
                videoCallIcon.setEnabled(true);
            }
        });
    }

    private void onVoiceClick(View v) {
        // Non-VIP users get the product picker instead of the recorder. For VIP users the emoji
        // panels and send bar are hidden and the white recorder area is shown. The recorder itself
        // is only set up once audio and storage permissions are granted.
        if (SessionManager.getInstance().isVip() == false) {
            showProductPicker();
            return;
        }

        emojiPanel.hidePanels();
        recordVoiceView.setVisibility(View.VISIBLE);
        recordVoiceView.setBackgroundColor(getResources().getColor(R.color.hodaColorWhite));
        sendLayout.setVisibility(View.GONE);
        requestRecordPermissions();
    }

    private void onPictureClick(View v) {
        // Picking pictures needs VIP status and storage permission. Non-VIP users see the product
        // picker.
        if (SessionManager.getInstance().isVip()) {
            requestWritePermissions();
        } else {
            showProductPicker();
        }
    }

    private void onSendClick(View v) {
        sendText(inputEdit.getText().toString().trim());
    }

    private void onTitleBarAction(View view, int type, String content) {
        // Type 2 acts like the back key, and type 4 opens the report dialog for the remote user.
        // Any other type is ignored.
        switch (type) {
            case 2:
                onBackPressed();

                break;

            case 4:  //右侧按钮
                showPayDialog(Long.parseLong(remoteUid));
                break;
        }
    }

    public void showPayDialog(Long uid) {

        // No report dialog is shown for the "100001" chat or the assistant account. The check uses
        // remoteUid, while the uid parameter is what the dialog receives.
        if ("100001".equals(remoteUid) || ColorUtil.ASSISTANT_ID.equals(remoteUid)) {
            return;
        }

        new ViolationReportDialog(this, getLocalClassName(), uid).show();
    }

    public final void onSendSuccess(Message message) {
        // Events for other conversations are dropped. If a row has the same message id or sent
        // time, it is replaced in place, so an image shown as SENDING turns into its final state.
        // Only when nothing matches is the message appended.
        if (!remoteUid.equals(MessageManager.toUid(message.getTargetId()))) {
            return;
        }
        if (replaceMessage(message)) {
            return;
        }
        addMessage(message);
    }

    private void updateTypingStatus(int count, Collection statuses) {

        // A count of zero means the remote user stopped typing, so the nickname title is restored.
        if (count == 0) {
            titleText.setText(remoteNickName);
            return;
        }

        // Only the first status is examined because the loop breaks after it. The title changes
        // only when its typing content type equals TextMessage's MessageTag value; any other type
        // leaves the title unchanged.
        for (Object status : statuses) {
            TypingStatus ts = (TypingStatus) status;
            String objectName = ts.getTypingContentType();
            MessageTag tag = TextMessage.class.getAnnotation(MessageTag.class);
            if (tag != null && tag.value().equals(objectName)) {
                titleText.setText(getString(R.string.hoda_str_message_chat_it_input));
            }
            break;
        }
    }

    private void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection statuses) {

        // Only private conversations with the current remote user count. The count is taken here,
        // with null treated as zero, and the title update is posted to the UI thread whatever
        // thread delivers the status.
        if (!RongPushClient.ConversationType.PRIVATE.getName().equals(type.getName()) || !remoteUid.equals(MessageManager.toUid(targetId))) {
            return;
        }
        int count = statuses == null ? 0 : statuses.size();
        runOnUiThread(() -> updateTypingStatus(count, statuses));
    }

    @Override
    public void onEmojiClick(int position, String emoji) {
        Editable editable = inputEdit.getText();
        // Refuses when the current text is longer than 98 characters. A 99-character text shows
        // the limit toast, while a 98-character one still accepts the emoji, and a multi-character
        // emoji can then push the total past 100.
        if (editable == null || editable.toString().length() > 98) {
            Toast.makeText(HodaMessageChatAct.this, getString(R.string.hoda_str_input_limit_100), Toast.LENGTH_SHORT).show();
            return;
        }
        // The emoji is inserted at the cursor and the cursor is moved past it. With "hi" and the
        // cursor at 2, a two-char emoji leaves the cursor at 4.
        int cursor = inputEdit.getSelectionStart();
        StringBuilder text = new StringBuilder(editable.toString());
        text.insert(cursor, emoji);
        inputEdit.setText(text.toString());
        inputEdit.setSelection(cursor + emoji.length());
    }

    // 初始化表情fragment
    public final void initEmojiPanel() {

        ImageView emojiIcon = findViewById(R.id.iv_showEmoji);
        //初始化表情fragment
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The fragment is created and added only on the first call. commitAllowingStateLoss lets
        // the commit go through even after the activity state has been saved.
        if (emojiFragment == null) {
            emojiFragment = EmojiFragment.newInstance(1);
            transaction.add(R.id.ll_emoji, emojiFragment, "EmojiFragment");
        }
        transaction.commitAllowingStateLoss();
        //设置面板
        emojiPanel = new EmojiPanel(this, inputEdit, emojiLayout, emojiIcon, contentLayout);
        emojiPanel.hidePanels();
        chatRecycler.setOnTouchListener(emojiPanel.getTouchListener());
        //面板点击监听
        emojiPanel.setOnPanelListener(new EmojiPanel.OnPanelListener() {
            @Override
            public void onPanelStateChanged(Boolean emojiShown) {
                giftSelector.hide();
            }

            @Override
            public void onPanelButtonClick(View view) {
                if (view.getId() == R.id.iv_showEmoji) {//显示表情
                    emojiLayout.setVisibility(View.VISIBLE);
                }
                giftSelector.hide();
            }

            @Override
            public void onSoftInputChanged(Boolean keyboardShown) {
                // While the replay view is up, keyboard changes are ignored, so the send bar
                // hidden by onReplayShown stays hidden.
                if (replayView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (keyboardShown) {//显示软键盘隐藏表情窗口，或空出tab位置
                    emojiLayout.setVisibility(View.GONE);
                }
                giftSelector.hide();
                //录音窗口切换
                recordVoiceView.setVisibility(View.GONE);
                //输入框
                if (!"100001".equals(remoteUid)) {
                    sendLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // edict 键盘按钮监听事件
        inputEdit.setOnKeyListener((v, keyCode, event) -> {
            return onInputKey(v, keyCode, event);
        });

        //输入框监听
        inputEdit.addTextChangedListener(new TextWatcher() {
            // The send icon is dimmed to 0.4 alpha when the box is empty and shown at full alpha
            // otherwise. From 100 characters on, every further change shows the limit toast.
            public void afterTextChanged(Editable s) {//输入内容变化后动作,
                if (inputEdit.getText() != null && inputEdit.getText().toString().length() > 0) {
                    sendIcon.setAlpha(1f);
                    if (inputEdit.getText().toString().length() >= 100) {
                        Toast.makeText(HodaMessageChatAct.this, getString(R.string.hoda_str_input_limit_100), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendIcon.setAlpha(0.4f);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入内容变化前动作

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {//文本变化

                //通知对方“正在输入”状态
                if (count > 0) {
                    MessageManager.sendTyping(remoteUid);
                }
            }
        });

        //监听对方“正在输入”状态变更
        MessageManager.setTypingListener((type, targetId, statuses) -> onTypingStatusChanged(type, targetId, statuses));
    }

    private boolean onInputKey(View v, int keyCode, KeyEvent event) {

        String editText = inputEdit.getText().toString().trim();
        // Only an Enter key-down with non-blank text sends and is consumed. Key-ups, other keys
        // and Enter on blank text return false, so default handling still runs.
        if (!TextUtils.isEmpty(editText) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//处理事件
            sendText(editText);
            return true;
        }
        return false;
    }

    public final void initMessageList() {
        // The adapter is built on the shared messages list, which therefore must stay the same
        // instance afterwards.
        chatAdapter = new MultiTypeAdapter(messages);

        String uid = SessionManager.getInstance().getUserInfo().getUid().toString();
        String portrait = SessionManager.getInstance().getUserInfo().getAvatar();
        // One callback is shared by the rows that accept it, for image taps, call requests, image
        // resends and last-message summaries.
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onImageClick(Uri uri) {

                ArrayList<String> images = new ArrayList<>(1);
                images.add(uri.toString());

                HodaPhotoViewAct.start(images, 0);
            }

            @Override
            public void onVideoCallRequested() {
                startVideoCall();
            }

            @Override
            public void onResend(Message message) {
                // A resend reuses the failed ImageMessage's local file path and hands the failed
                // message itself to uploadImages, so MessageSender.sendImage receives it.
                uploadImages(Collections.singletonList(((ImageMessage) message.getContent()).getLocalUri().getPath()), message);
            }

            @Override
            public void onMessageSummary(Message message) {
                // Maps the content type to a short label for the conversation's last message; text
                // uses its own content. Any other content type returns without updating.
                MessageContent content = message.getContent();

                String msg = "";

                if (content instanceof TextMessage) {
                    msg = ((TextMessage) content).getContent();
                } else if (content instanceof VoiceMessage) {
                    msg = getString(R.string.hoda_str_message_type_voice);
                } else if (content instanceof ImageMessage) {
                    msg = getString(R.string.hoda_str_message_type_picture);
                } else if (content instanceof HodaGiftMessage) {
                    msg = getString(R.string.hoda_str_message_type_gift);
                } else if (content instanceof HodaVideoCallStatusMessage) {
                    msg = getString(R.string.hoda_str_message_type_video_call);
                } else if (content instanceof HodaQuestionAnswerMessage) {
                    msg = getString(R.string.hoda_str_message_type_qaq);
                } else {
                    return;
                }
                MessageManager.updateLastMessage(message, msg);
            }
        };
        // message class recognizer
        chatAdapter.register(Message.class)
                .to(new ImageReceiveItem(remoteUid, remotePortrait, callback, remoteAvatarFrameId)//图片消息
                        , new TextReceiveItem(remoteUid, remotePortrait, remoteAvatarFrameId)//文字消息
                        , new GiftImageReceiveItem(remoteUid, remotePortrait, remoteAvatarFrameId)//礼物消息
                        , new VoiceReceiveItem(remoteUid, remotePortrait, remoteAvatarFrameId)//接收语音信息
                        , new CallReceiveItem(remoteUid, remotePortrait, callback, remoteAvatarFrameId)
                        , new ImageSendItem(uid, portrait, callback, selfAvatarFrameId)
                        , new TextSendItem(uid, portrait, callback, selfAvatarFrameId)
                        , new GiftSendItem(uid, portrait, callback, selfAvatarFrameId)//发送礼物
                        , new VoiceSendItem(uid, portrait, callback, selfAvatarFrameId)//发送语音
                        , new CallSendItem(uid, portrait, callback, selfAvatarFrameId))
                .withClassLinker((position, item) -> {

                    if (item.getMessageDirection() == null || item.getMessageDirection().getValue() != Message.MessageDirection.RECEIVE.getValue()) {
                        if (item.getContent() instanceof ImageMessage) {
                            return ImageSendItem.class;
                        } else if (item.getContent() instanceof HodaGiftMessage) {
                            return GiftSendItem.class;
                        } else if (item.getContent() instanceof VoiceMessage) {//发送语音
                            return VoiceSendItem.class;
                        } else if (item.getContent() instanceof HodaVideoCallStatusMessage) {
                            return CallSendItem.class;
                        }
                        return TextSendItem.class;
                    }

                    if (item.getContent() instanceof ImageMessage) {
                        return ImageReceiveItem.class;
                    } else if (item.getContent() instanceof HodaGiftMessage) {
                        return GiftImageReceiveItem.class;
                    } else if (item.getContent() instanceof VoiceMessage || item.getContent() instanceof HodaSystemVoiceMessage) {//接收语音
                        return VoiceReceiveItem.class;
                    } else if (item.getContent() instanceof HodaVideoCallStatusMessage || item.getContent() instanceof HodaCallVideoMessage) {
                        return CallReceiveItem.class;
                    }
                    return TextReceiveItem.class;
                });
        chatRecycler.setAdapter(chatAdapter);
        chatRecycler.setLayoutManager(new LinearLayoutManager(this));

        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Older history is loaded only while scrolling up and once the top can scroll no
                // further. With fewer than 20 rows, the page size used by loadHistory, nothing is
                // requested. The first row's id guards against duplicates: repeated flings at the
                // top while the first id is 57 request from 57 once.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    if (messages.size() < 20) {
                        return;
                    }
                    if (!(messages.get(0) instanceof Message)) {
                        return;
                    }

                    int messageId = ((Message) messages.get(0)).getMessageId();


                    if (oldestMessageId == messageId) {
                        return;
                    }
                    oldestMessageId = messageId;
                    loadHistory(oldestMessageId);
                }
            }
        });
        chatRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the list becomes shorter than the largest height seen, for example 1600
                // down to 900 as the keyboard opens, it scrolls to the last row so the newest
                // message stays visible. Otherwise the height is recorded.
                int height = chatRecycler.getHeight();
                if (lastListHeight > height) {
                    if (messages.size() > 0) {
                        chatRecycler.smoothScrollToPosition(messages.size() - 1);
                    }
                } else {
                    lastListHeight = height;
                }
            }
        });
    }

    /**
     * Requests up to 20 messages around start from MessageManager. onCreate passes -1, and the
     * scroll listener passes the current first message id. The page is reversed before
     * prependMessages. An empty result or an error leaves the list unchanged.
     */
    public final void loadHistory(int start) {

        MessageManager.fetchHistory(remoteUid, start, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (AppUtils.isEmpty(messages)) {
                    return;
                }
                Collections.reverse(messages);
                prependMessages(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Must run after readArguments, because it uses remoteUid and remoteNickName. It must also run
     * before the later init methods, which use the views bound here.
     */
    public final void initViews() {

        replayView = this.findViewById(R.id.replayView);
        // The replay view hides the send bar while shown and shows it again when hidden. Replies
        // it saves are stored through ReplayHelper under the response's message id and sid.
        replayView.setup(remoteUid, new HodaMessageChatReplayView.OnReplayListener() {
            @Override
            public void onReplaySave(HodaMessageExtraResponse response) {
                ReplayHelper.saveReplay(response.getMsgId(), response.getSid(), response);
            }

            @Override
            public void onReplayShown() {
                sendLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReplayHidden() {
                sendLayout.setVisibility(View.VISIBLE);
            }
        });

        HodaTitleBar titleBar = this.findViewById(R.id.title_bar);

        titleBar.setListener((v, type, content) -> {
            onTitleBarAction(v, type, content);
        });

        titleText = titleBar.getTitle_bar_center_text();
        titleText.setText(remoteNickName);

        api = HodaRetrofitUtil.getInstance().create(GiftApi.class);

        contentLayout = this.findViewById(R.id.fl_content);


        chatRecycler = this.findViewById(R.id.chat_recycler);
        sendLayout = this.findViewById(R.id.ll_send_layout);

        sendIcon = this.findViewById(R.id.message_iv_send);
        sendIcon.setAlpha(0.4f);

        deleteIcon = this.findViewById(R.id.iv_delete);
        emojiLayout = this.findViewById(R.id.ll_emoji);

        inputEdit = this.findViewById(R.id.et_input);

        voiceIcon = this.findViewById(R.id.message_iv_voice);

        recordVoiceView = this.findViewById(R.id.record_voice);
        recordStateText = this.findViewById(R.id.tv_record_state_desc);

        recordButton = this.findViewById(R.id.message_iv_record);
        pictureIcon = this.findViewById(R.id.message_iv_picture);

        giftIcon = this.findViewById(R.id.iv_gift);
        // The "100001" chat and the assistant account get neither the gift icon nor the title
        // bar's right image. For everyone else the gift icon is loaded as an image resource.
        if ("100001".equals(remoteUid) || ColorUtil.ASSISTANT_ID.equals(remoteUid)) {
            giftIcon.setVisibility(View.GONE);
            titleBar.getTitle_bar_right_img().setVisibility(View.GONE);
        } else {
            //礼物按钮默认gif
            HodaImageLoadUtil.loadImage(this, giftIcon, R.mipmap.hoda_ic_gift_view_show);
        }

        giftSelector = this.findViewById(R.id.giftLayout);
        giftContinueView = this.findViewById(R.id.v_continue);
        // This activity acts as the continue view's filter: it sends repeat gifts and restores the
        // gift icon when the run ends.
        giftContinueView.setFilter(this);
    }

    /**
     * The gift icon stays hidden while the continue view runs and comes back in onContinueEnd.
     */
    public final void showGiftEffect(HodaGiftResource gift) {
        giftSelector.hide();
        giftIcon.setVisibility(View.GONE);
        giftContinueView.show(gift);
    }

    public final void initAudioRecorder() {
        // Runs each time record permissions are granted, and each run re-applies the output
        // directory, the maximum duration and both listeners on the shared recorder. The button
        // callbacks drive the recorder, and the recorder listener drives the popup.
        File audiosDir = new File(getCacheDirPath(this), "hoda_audio");
        if (!audiosDir.exists()) {
            audiosDir.mkdirs();
        }
        AudioRecorder.getInstance(HodaApp.instance).setOutputDir(audiosDir.getAbsolutePath());
        AudioRecorder.getInstance(HodaApp.instance).setMaxDuration(60);
        recordButton.setOnVoiceButtonCallBack(new RecordAudioButton.OnVoiceButtonCallBack() {
            @Override
            public void onStartRecord() {
                // Any playing audio is stopped before recording starts, and a typing notice is
                // sent to the remote user.
                AudioPlayer.getInstance().stopPlay();
                AudioRecorder.getInstance(HodaApp.instance).startRecord();
                MessageManager.sendTyping(remoteUid);
                recordStateText.setText(getString(R.string.hoda_str_finger_up_to_send));
                recordVoiceView.setBackgroundColor(getResources().getColor(R.color.hodaColorGrey300));
            }

            @Override
            public void onWillCancel() {
                AudioRecorder.getInstance(HodaApp.instance).willCancel();
            }

            @Override
            public void onStopRecord() {
                AudioRecorder.getInstance(HodaApp.instance).stopRecord();
                recordStateText.setText(getString(R.string.hoda_str_finger_down_to_record));
                recordVoiceView.setBackgroundColor(getResources().getColor(R.color.hodaColorWhite));
            }

            @Override
            public void onContinueRecord() {
                AudioRecorder.getInstance(HodaApp.instance).continueRecord();
            }
        });
        // The popup is created lazily in onStart and dropped in onCancel and onResult, so every
        // other callback checks it for null first.
        AudioRecorder.getInstance(HodaApp.instance).setRecordListener(new AudioRecordListener() {
            @Override
            public void onRecording() {
                if (recorderDialog != null) {
                    HodaImageLoadUtil.loadImage(HodaMessageChatAct.this, recorderDialog.getAnimView(), R.mipmap.hoda_ic_recording_voice_animation);
                }
            }

            @Override
            public void onTooShort() {//录音过短
                if (recorderDialog != null)
                    recorderDialog.showTooShort();
            }

            @Override
            public void onComplete() {//录音完成
                if (recorderDialog != null) {
                    recorderDialog.reset();
                    HodaImageLoadUtil.loadImage(HodaMessageChatAct.this, recorderDialog.getAnimView(), R.mipmap.hoda_ic_recording_voice_animation);
                }
            }

            @Override
            public void onCancel() {//取消录音
                if (recorderDialog != null) {
                    recorderDialog.dismiss();
                }
                recorderDialog = null;
            }

            @Override
            public void onTimeChanged(int countTime) {//时间变化
                if (recorderDialog != null) {
                    StringBuilder strBuildTime = new StringBuilder();
                    // Pads single digits with a leading zero: 7 becomes "07", while 12 stays "12".
                    if (countTime < 10) {
                        strBuildTime.append("0");
                    }
                    strBuildTime.append(countTime);
                    recorderDialog.setTimeText(strBuildTime.toString());
                }
            }

            @Override
            public void onResult(Uri audioPath, int durationSeconds) {//最终录音文件地址
                if (recorderDialog != null) {
                    recorderDialog.dismiss();
                }
                recorderDialog = null;

                // A null path ends here. The file is sent only if it still exists on disk.
                if (audioPath == null) return;
                Logger.debug("audioPath.path=" + audioPath + "     time duration = " + durationSeconds);
                File audioFile = new File(audioPath.getPath());
                Logger.info("file == " + audioFile.exists());
                if (audioFile.exists()) {
                    // upload file
                    sendVoiceMessage(audioFile, durationSeconds);
                }
            }

            @Override
            public void onTimeCount(int timeCount) {
                Logger.verbose("TAG", "time count = " + timeCount);

                if (recorderDialog != null) {
                    // The countdown is shown while timeCount is above 1 and hidden at 1 or below.
                    if (timeCount > 1) {
                        recorderDialog.showCountdown(timeCount);
                    } else {
                        recorderDialog.hideCountdown();
                    }
                }
            }

            @Override
            public void onStart() {//开始录音
                if (recorderDialog == null) {
                    recorderDialog = new RecordPopup(HodaMessageChatAct.this);
                }

                recorderDialog.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onStop() {//停止录音
                if (recorderDialog != null) {
                    recorderDialog.showStop();
                }
            }

            @Override
            public void onVolumeChanged(int volume) {//录音音量变化
                if (recorderDialog != null) {
                    recorderDialog.setVolume(volume);
                }
            }
        });
    }

    private void onRecordPermissionGranted(List<String> permissions) {
        initAudioRecorder();
    }

    private void onRecordPermissionDenied(List<String> permissions) {
        MessageDialog.showMessage(this, R.string.hoda_str_ungranted_record_audio_permission);
    }

    /**
     * Asks for audio recording plus storage read and write. On grant the recorder is set up; on
     * denial a message explains why it cannot be used.
     */
    public final void requestRecordPermissions() {
        com.yanzhenjie.permission.runtime.PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        request.onGranted(permissions -> onRecordPermissionGranted(permissions));
        request.onDenied(permissions -> onRecordPermissionDenied(permissions));
        request.start();
    }

    /**
     * Returns the external cache directory plus "/hoda" when external storage is mounted and that
     * directory exists, otherwise the internal cache directory. initAudioRecorder then adds
     * "hoda_audio" below it.
     */
    public final String getCacheDirPath(Context context) {
        String cacheDirPath = context.getCacheDir().getPath();
        // 判断是否有SD卡
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File externalCacheDir = context.getExternalCacheDir();
        if (hasSDCard && externalCacheDir != null) {
            cacheDirPath = externalCacheDir.getPath() + "/hoda";
        }

        return cacheDirPath;
    }

    public final void sendVoiceMessage(File file, int duration) {
        // Non-VIP users get a dialog whose buy button opens the VIP center, and nothing is sent.
        // For VIP users the new row arrives later through the send events; here the list only
        // scrolls to its current end.
        if (SessionManager.getInstance().isVip()) {
            MessageSender.sendVoice(remoteUid, file, duration);


            if (messages.size() > 0) {
                chatRecycler.smoothScrollToPosition(messages.size() - 1);
            }
        } else {
            MessageDialog.showWithButtons(this, R.string.hoda_str_message_not_vip_send_image_tip, R.string.hoda_str_got_it, R.string.hoda_str_btn_buying, HodaVipCenterAct::start);
        }
    }

    public final void showProductPicker() {
        // The chosen product is bought through PurchaseManager.
        QuickVipDialog.show(this, product -> purchaseProduct(product));
    }

    private void purchaseProduct(HodaProductInfo product) {
        PurchaseManager.getInstance().purchase(this, product, true);
    }

    /**
     * The order of calls matters. Arguments come before views, views before the panels and
     * listeners, and the adapter before the first history load. That load runs with
     * oldestMessageId still -1, so prependMessages treats it as the first page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hoda_act_message_chat);
        readArguments(savedInstanceState);
        initViews();
        initEmojiPanel();
        observeEvents();
        //初始化录音代码
        initVoiceButton();
        initClickListeners();
        initGiftSelector();
        initMessageList();
        loadHistory(oldestMessageId);

        MessageManager.markRead(remoteUid);
    }


    /**
     * A saved bundle takes precedence over the intent. The keys match those written by startChat
     * and onSaveInstanceState.
     */
    public final void readArguments(Bundle bundle) {

        if (null == bundle) {
            remoteUid = getIntent().getStringExtra("hdRemoteUid");
            remotePortrait = getIntent().getStringExtra("hdPortrait");
            remoteNickName = getIntent().getStringExtra("hdNikeName");
            remoteAvatarFrameId = getIntent().getStringExtra("hdAvatarFrameId");
        } else {
            remoteUid = bundle.getString("hdRemoteUid");
            remotePortrait = bundle.getString("hdPortrait");
            remoteNickName = bundle.getString("hdNikeName");
            remoteAvatarFrameId = bundle.getString("hdAvatarFrameId");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Keeps the remote user's fields across recreation under the same keys that readArguments
        // reads.
        outState.putString("hdRemoteUid", remoteUid);
        outState.putString("hdPortrait", remotePortrait);
        outState.putString("hdNikeName", remoteNickName);
        outState.putString("hdAvatarFrameId", remoteAvatarFrameId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onContinueEnd() {
        giftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isInvalid() {
        // Reports true once the activity is finishing or destroyed.
        return isDestroyed() || isFinishing();
    }

    @Override
    public void onContinueSend(HodaGiftResource gift) {
        // Each continued send is a full sendGift call, with its own request and its own diamond
        // deduction.
        sendGift(gift, remoteUid);
    }

    /**
     * Storage permissions guard the photo album. A grant opens it, and a denial shows a message.
     */
    public final void requestWritePermissions() {
        com.yanzhenjie.permission.runtime.PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        request.onGranted(permissions -> onWritePermissionGranted(permissions));
        request.onDenied(permissions -> onWritePermissionDenied(permissions));
        request.start();
    }

    private void onWritePermissionGranted(List<String> permissions) {
        com.huantansheng.easyphotos.Builder.AlbumBuilder builder = com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, false, false, PhotoEngine.getInstance());
        builder.setPuzzleMenu(false);
        builder.setCleanMenu(false);
        // Request code 9999 is the one onActivityResult checks for.
        builder.start(9999);

    }

    private void onWritePermissionDenied(List<String> permissions) {
        MessageDialog.showMessage(this, R.string.hoda_str_ungranted_write_permission);
    }

    public final void deleteLastChar() {
        // Cuts the text before the cursor to one unit fewer, as EmojiTextUtil counts and slices
        // units, and keeps the text after the cursor. The cursor is then placed at the end of the
        // shortened part. A cursor at 0 or beyond the text changes nothing.
        int index = inputEdit.getSelectionStart();
        StringBuilder text = new StringBuilder(inputEdit.getText().toString());
        if (index > 0 && index <= text.length()) {
            String beforeCursor = text.substring(0, index);//表情部分
            beforeCursor = EmojiTextUtil.INSTANCE.subSequence(beforeCursor, 0, EmojiTextUtil.INSTANCE.length(beforeCursor) - 1).toString();
            text = new StringBuilder(beforeCursor + text.substring(index));
            inputEdit.setText(text.toString());
            inputEdit.setSelection(beforeCursor.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results return silently, while an OK result without data shows an error toast.
        // From the album result only the first photo is sent, even if several were returned.
        if (resultCode != Activity.RESULT_OK) return;

        if (data == null) {
            AppUtils.showToast(R.string.hoda_str_error_data);
            return;
        }

        if (requestCode == 9999) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (AppUtils.isEmpty(photos)) {
                return;
            }
            uploadImages(Collections.singletonList(photos.get(0).path), null);
        }
    }

    /**
     * Only paths.get(0) is sent. failed is null for a new pick and the earlier message on a
     * resend. A missing auth token stops with a login error. The callback keeps the whole path
     * list and the token for the upload thread.
     */
    public final void uploadImages(List<String> paths, Message failed) {

        HodaAuthToken token = SpUtils.getAuthToken();
        if (token == null) {
            MessageDialog.showMessage(this, R.string.hoda_str_login_error);
            return;
        }
        // The uploader gets the stored access token with its last five characters cut off.
        String accessToken = token.getAccessToken().substring(0, token.getAccessToken().length() - 5);

        MessageSender.sendImage(remoteUid, paths.get(0), failed, new ImageUploadCallback(this, paths, accessToken));
    }

    /**
     * Builds a new list and lets ListUpdater diff it against the current one before swapping the
     * contents. messages must stay the same instance because the adapter was built on it. For the
     * first page only, the replay is updated from the last entry of newMessages, which is the
     * newest message of the page once loadHistory has reversed it.
     */
    public final void prependMessages(List<Message> newMessages) {
        Items temp = new Items();
        temp.addAll(messages);
        temp.addAll(0, newMessages);
        if (!AppUtils.isEmpty(newMessages) && oldestMessageId == -1) {
            updateReplay(newMessages.get(newMessages.size() - 1));
        }
        ListUpdater.update(messages, temp, chatAdapter);
        messages.clear();
        messages.addAll(temp);
        // The first page scrolls to the bottom, an older one to its newest message, just above
        // the rows already shown.
        chatRecycler.smoothScrollToPosition(oldestMessageId == -1 ? messages.size() - 1 : newMessages.size() - 1);
    }

    /**
     * Null messages, null targets and other conversations are ignored. A matching message marks
     * the conversation read, feeds the replay view and is appended without a duplicate check.
     */
    public final void addIncomingMessage(Message message) {
        if (message == null || message.getTargetId() == null) {
            return;
        }

        String uid = MessageManager.toUid(message.getTargetId());
        if (!remoteUid.equals(uid)) {
            return;
        }

        MessageManager.markRead(remoteUid);

        updateReplay(message);
        addMessage(message);
    }

    /**
     * The replay view shows whatever ReplayHelper builds from this message.
     */
    public final void updateReplay(Message message) {
        replayView.setReplayData(ReplayHelper.buildReplay(message));
    }


    /**
     * Appends through the copy, diff and refill steps, then scrolls to the new last row.
     */
    public final void addMessage(Message newMsg) {
        Items temp = new Items();
        temp.addAll(messages);
        temp.add(newMsg);
        ListUpdater.update(messages, temp, chatAdapter);
        messages.clear();
        messages.addAll(temp);
        chatRecycler.smoothScrollToPosition(messages.size() - 1);
    }

    /**
     * Blank text is ignored. Only VIP users send, and only then is the box cleared, so a non-VIP
     * user keeps the typed text while the product picker shows. The sent row arrives through the
     * send events.
     */
    public final void sendText(String text) {

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (SessionManager.getInstance().isVip()) {
            inputEdit.setText("");
            MessageSender.sendText(remoteUid, text);
        } else {
            showProductPicker();
        }
    }

    private void onMessageReceived(Message message) {
        addIncomingMessage(message);
    }

    /**
     * Walks the list in order and replaces the first Message whose id or sent time equals
     * newMsg's, diffing and refilling as elsewhere; non-Message items are skipped. Returns false
     * when nothing matched, and onSendSuccess then appends the message.
     */
    public final Boolean replaceMessage(Message newMsg) {
        int messageId = newMsg.getMessageId();
        Items temp = new Items();
        temp.addAll(messages);
        for (int i = 0; i < messages.size(); ++i) {
            if (messages.get(i) instanceof Message) {
                Message oldMsg = (Message) temp.get(i);
                if (oldMsg.getMessageId() == messageId || oldMsg.getSentTime() == newMsg.getSentTime()) {
                    temp.remove(i);
                    temp.add(i, newMsg);
                    ListUpdater.update(messages, temp, chatAdapter);
                    messages.clear();
                    messages.addAll(temp);
                    return true;
                }
            }
        }
        return false;
    }

    private void onInsertReceiveSuccess(Message message) {
        addIncomingMessage(message);
    }

    /**
     * Locally inserted outgoing messages for this chat are appended directly, without the replace
     * step of onSendSuccess.
     */
    private void onInsertSendSuccess(Message message) {

        if (message == null || message.getTargetId() == null) {
            return;
        }
        String uid = MessageManager.toUid(message.getTargetId());
        if (remoteUid.equals(uid)) {
            addMessage(message);
        }
    }

    /**
     * A failed send for this chat goes through onSendSuccess, so the row with the same id or sent
     * time is replaced by the failed message and can show that state.
     */
    private void onSendError(Message message) {

        if (message == null || message.getTargetId() == null) {
            return;
        }
        String uid = MessageManager.toUid(message.getTargetId());
        if (remoteUid.equals(uid)) {
            onSendSuccess(message);
        }
    }


    /**
     * The request goes to the remoteUid parameter, while the IM gift message goes to the field;
     * both callers here pass the field. A null gift or empty uid does nothing. The request is
     * signed with AppUtils.sign over the receiver id, a fixed marker and the gift id.
     */
    public final void sendGift(HodaGiftResource gift, String remoteUid) {
        if (gift == null || TextUtils.isEmpty(remoteUid)) return;

        HodaGiftParams params = new HodaGiftParams();
        params.setGiftId(gift.getGiftId());
        params.setRecvId(Long.parseLong(remoteUid));
        String sign = AppUtils.sign(remoteUid + "*SIGN_SALT*" + gift.getGiftId());
        params.setSign(sign);

        subscribe(api.sendGift(params), new DisposableObserver<HodaBaseBean<HodaGiftSendBean>>() {
            @Override
            public void onNext(HodaBaseBean<HodaGiftSendBean> hodaGiftSendBeanBaseBean) {
                if (hodaGiftSendBeanBaseBean.isSuccess()) {
                    HodaGiftSendBean hodaGiftSendBean = hodaGiftSendBeanBaseBean.getData();
                    // On success, the gift's diamond price is deducted locally before the selector
                    // refreshes.
                    int changedDiamond = gift.getDiamond().intValue();

                    SessionManager.getInstance().deductDiamonds(changedDiamond);
                    giftSelector.refreshBalance();

                    GiftTracker.getInstance().trackGiftSent(HodaMessageChatAct.this, gift.getName());

                    // The IM message combines the server's gift id and anchor income with the
                    // local gift's icon and name, and then the continue effect starts.
                    MessageSender.sendGiftMessage(HodaMessageChatAct.this.remoteUid, hodaGiftSendBean.getGiftId(),
                            gift.getIconUrl(),
                            hodaGiftSendBean.getAnchorIncome(),
                            gift.getName());
                    showGiftEffect(gift);
                } else {
                    AppUtils.showToast(hodaGiftSendBeanBaseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a request error only a toast is shown; no diamonds are deducted and no
                // message is sent.
                AppUtils.showToast(R.string.hoda_str_network_error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Releases the gift selector and detaches this activity from MessageManager's typing listener
     * and from the shared recorder's listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        giftSelector.release();
        MessageManager.setTypingListener(null);
        AudioRecorder.getInstance(HodaApp.instance).setRecordListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the replay view is visible, every key returns false without calling
        // super.onKeyDown. Back with the gift selector open only closes the selector.
        if (replayView.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && giftSelector.getVisibility() == View.VISIBLE) {
            giftSelector.hide();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any playing voice message stops when the activity pauses.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onBackPressed() {
        // The emoji panel gets the back press first, and the activity only handles it if the panel
        // did not.
        if (emojiPanel != null && emojiPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
