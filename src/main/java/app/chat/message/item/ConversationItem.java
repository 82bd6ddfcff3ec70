/*
 * Binds one HodaMessageConversationBean into a row of the conversation list: avatar, name, last
 * message, send time and unread badge. A tap opens either the assistant chat or a regular chat,
 * passing the bean's uid, name, portrait and frame. A long press on the main layout forwards the
 * conversation to the ChatTabFactory given at construction. Each bind sets every view and both
 * listeners, so a recycled row keeps nothing from its previous conversation.
 */
package app.chat.message.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.msg.HodaAssistantChatAct;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.bean.msg.HodaMessageConversationBean;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import app.garnotia.chat.core.fragment.message.ChatTabFactory;

import app.util.AppUtils;
import app.util.ColorUtil;
import app.chat.util.TimeUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ConversationItem extends ItemViewBinder<HodaMessageConversationBean, ConversationItem.ConversationHolder> {

    /**
     * Receives long-press events through openChat.
     */
    public ChatTabFactory handler;

    public ConversationItem(ChatTabFactory handler) {
        this.handler = handler;
    }

    @Override
    public ConversationHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View rootView = layoutInflater.inflate(R.layout.hoda_itm_message_conversation_layout, viewGroup, false);
        return new ConversationHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ConversationHolder holder, HodaMessageConversationBean conversationBean) {
        Context context = holder.itemView.getContext();

        //会话头像
        if (ColorUtil.ASSISTANT_ID.equals(conversationBean.getUid())) {
            holder.avatarView.setAvatarResource(R.mipmap.hoda_ic_chat_head_assistant);
        } else if ("100001".equals(conversationBean.getUid())) {
            holder.avatarView.setAvatarResource(R.mipmap.hoda_ic_launcher);
        } else {
            holder.avatarView.setAvatar(conversationBean.getPortrait(), conversationBean.getAvatarFrameId());
        }

        //会话名字
        holder.nameView.setText(conversationBean.getNickname());

        //会话消息
        holder.contentView.setText(conversationBean.getMessage());

        //发送时间
        if (conversationBean.getSendTime() > 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(TimeUtils.formatConversationTime(context, conversationBean.getSendTime()));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        //未读数
        if (conversationBean.getUnreadMessageCount() > 0) {
            holder.unreadView.getLayoutParams().width = conversationBean.getUnreadMessageCount() > 9 ? ViewGroup.LayoutParams.WRAP_CONTENT : AppUtils.dpToPx(context, 22);
            holder.unreadView.setText(String.valueOf(conversationBean.getUnreadMessageCount()));
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // Routing depends on the uid: only ASSISTANT_ID opens the assistant screen, and every
            // other uid, 100001 included, opens a normal chat.
            if(ColorUtil.ASSISTANT_ID.equals(conversationBean.getUid())) {
                HodaAssistantChatAct.launch();
            } else {
                HodaMessageChatAct.startChat(conversationBean.getUid(), conversationBean.getNickname(),
                        conversationBean.getPortrait(), conversationBean.getAvatarFrameId());
            }
        });

        holder.mainLayout.setOnLongClickListener(v -> onItemLongClick(conversationBean ,v));
    }

    // 长按消息列表中的消息
    private boolean onItemLongClick(HodaMessageConversationBean conversationBean, View v) {
        // Both targetId and uid are passed to openChat. Returning true marks the long press as
        // handled.
        handler.openChat(conversationBean.getTargetId(), conversationBean.getUid(), conversationBean.getNickname());
        return true;
    }

    public static class ConversationHolder extends RecyclerView.ViewHolder {

        public HodaHeadImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public TextView unreadView;
        public ConstraintLayout mainLayout;

        public ConversationHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_send_time);
            unreadView = itemView.findViewById(R.id.tv_unread_count);
            mainLayout = itemView.findViewById(R.id.layout_main);
        }

    }

}
