/*
 * Builds the message tab's list from the IM client's conversation list, reloading it on every
 * resume and whenever a hd_message_receive event arrives. Each conversation becomes a
 * HodaMessageConversationBean. Its summary comes from MessageManager's cached text, or otherwise
 * from the latest message's type. The assistant and the official account get local titles. Every
 * other row asks the backend for the user's nickname, avatar and frame, and patches itself when
 * the reply arrives. The new rows are diffed against itemList so the adapter animates the change,
 * and then itemList is replaced.
 */
package app.garnotia.chat.core.fragment.message;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.msg.HodaAssistantChatAct;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.msg.HodaCallVideoMessage;
import com.mivovik.chat.hoda.bean.msg.HodaGiftMessage;
import com.mivovik.chat.hoda.bean.msg.HodaMessageConversationBean;
import com.mivovik.chat.hoda.bean.msg.HodaQuestionAnswerMessage;
import com.mivovik.chat.hoda.bean.msg.HodaSystemVoiceMessage;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import app.chat.message.item.ConversationItem;
import app.chat.util.OfficialMessageUtils;
import app.client.main.core.util.ListUpdater;
import app.garnotia.api.CommonApi;
import app.garnotia.chat.main.utils.im.MessageManager;
import app.garnotia.ui.base.BaseListFragment;
import app.util.ColorUtil;

import io.reactivex.observers.DisposableObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * Message tab: the IM conversations, newest first, with unread counts. The names and avatars of
 * the other users come from the backend.
 */
public class ChatTabFactory extends BaseListFragment {

    /**
     * Created in initView; loadUser needs it set.
     */
    public CommonApi api;

    public static ChatTabFactory create() {
        return new ChatTabFactory();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        api = HodaRetrofitUtil.getInstance().create(CommonApi.class);
        adapter.register(HodaMessageConversationBean.class, new ConversationItem(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is the lifecycle owner, so the subscription ends when the fragment is
        // destroyed.
        LiveEventBus.get("hd_message_receive").observe(this, message -> loadFirstPage());
    }

    /**
     * The list is read again on every resume, so it follows chats read or written elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFirstPage();
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public int getHeaderLayoutId() {
        return -1;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadFirstPage() {
        // On success, the returned list replaces the shown rows entirely. On error, the old rows
        // stay and only the refresh indicator stops.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                stopRefreshing();
                showConversations(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                stopRefreshing();
            }
        });
    }

    public final void showConversations(List<Conversation> conversations) {
        Items items = new Items();
        // Rows keep the order in which the IM client returns the conversations.
        for (Conversation conversation : conversations) {
            HodaMessageConversationBean bean = new HodaMessageConversationBean();
            bean.setTargetId(conversation.getTargetId());
            bean.setUid(MessageManager.toUid(conversation.getTargetId()));
            // A cached summary for the latest message id takes precedence over one derived from
            // the content type.
            String summary = MessageManager.lastMessages.get(conversation.getLatestMessageId());
            bean.setMessage(summary != null ? summary : getSummary(conversation.getLatestMessage()));
            bean.setSendTime(conversation.getSentTime());
            bean.setUnreadMessageCount(conversation.getUnreadMessageCount());
            // The assistant gets a fixed title from resources and no backend lookup.
            if (ColorUtil.ASSISTANT_ID.equals(bean.getUid())) {
                bean.setNickname(getString(R.string.hoda_txt_assistant_title));
            } else if ("100001".equals(bean.getUid())) {
                // The official account: the app's name, and its notice formatted as its chat row
                // shows it (any other text as it is).
                bean.setNickname(getString(R.string.app_name));
                bean.setMessage(OfficialMessageUtils.format(bean.getMessage(), getContext()).toString());
            } else {
                // The row is added now without a name or avatar; loadUser fills them in when its
                // reply comes.
                loadUser(bean);
            }
            items.add(bean);
        }
        // The diff runs against the old itemList before that list is replaced. Because
        // areContentsTheSame is always false, every matching row is rebound.
        ListUpdater.update(itemList, items, adapter);
        itemList.clear();
        itemList.addAll(items);
    }

    /**
     * Maps the content type to a label; text messages show their own content. Unknown types, and a
     * null latest message, give an empty summary.
     */
    public final String getSummary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof VoiceMessage || content instanceof HodaSystemVoiceMessage) {
            return getString(R.string.hoda_str_message_type_voice);
        } else if (content instanceof ImageMessage) {
            return getString(R.string.hoda_str_message_type_picture);
        } else if (content instanceof HodaGiftMessage) {
            return getString(R.string.hoda_str_message_type_gift);
        } else if (content instanceof HodaVideoCallStatusMessage || content instanceof HodaCallVideoMessage) {
            return getString(R.string.hoda_str_message_type_video_call);
        } else if (content instanceof HodaQuestionAnswerMessage) {
            return getString(R.string.hoda_str_message_type_qaq);
        }
        return "";
    }

    public final void loadUser(HodaMessageConversationBean bean) {
        subscribe(api.searchAnchor(Long.valueOf(bean.getUid())), new DisposableObserver<HodaBaseBean<HodaUserInfo>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserInfo> result) {
                HodaUserInfo user = result.getData();
                // A failed reply or missing data leaves the row as first drawn; errors are ignored
                // in the same way.
                if (!result.isSuccess() || user == null) {
                    return;
                }
                bean.setNickname(user.getNickName());
                bean.setPortrait(user.getAvatar());
                bean.setAvatarFrameId(user.getAvatarFrameId());
                // The bean is found in itemList by equals. showConversations has already replaced
                // itemList synchronously before any reply arrives, so this finds the new row.
                adapter.notifyItemChanged(itemList.indexOf(bean));
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Long press on a conversation: opens it like a tap.
     */
    public void openChat(String targetId, String uid, String nickname) {
        // The assistant opens its own screen without a list lookup.
        if (ColorUtil.ASSISTANT_ID.equals(uid)) {
            HodaAssistantChatAct.launch();
            return;
        }
        // Portrait and frame come from the matching row, so they show whatever loadUser has filled
        // in by now. If no row has this targetId, nothing opens.
        for (Object item : itemList) {
            HodaMessageConversationBean bean = (HodaMessageConversationBean) item;
            if (bean.getTargetId().equals(targetId)) {
                HodaMessageChatAct.startChat(uid, nickname, bean.getPortrait(), bean.getAvatarFrameId());
                return;
            }
        }
    }
}
