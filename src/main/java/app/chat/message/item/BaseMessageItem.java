/*
 * Binds one chat Message into a shared row frame. onCreateViewHolder inflates a send or receive
 * frame depending on isSelf. It then asks the subclass for a content holder through
 * createContentHolder and nests that holder's view inside the frame. onBindViewHolder fills the
 * frame's avatar and time label from the binder's conversation fields and from the item just
 * before it in the adapter, then passes the typed content holder to the subclass's bindContent.
 * Subclasses supply only the inner bubble; the frame, the avatar rules and the avatar click are
 * shared by all of them.
 */
package app.chat.message.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import app.garnotia.chat.main.utils.im.MessageManager;

import app.util.ColorUtil;
import app.chat.util.TimeUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * H must be the type that createContentHolder actually returns, because onBindViewHolder casts the
 * stored holder to H unchecked before calling bindContent.
 */
public abstract class BaseMessageItem<H extends HodaContentHolderBean> extends ItemViewBinder<Message, BaseMessageItem.BaseMessageHolder> {

    /**
     * These fields are set once per binder, so every message it binds uses the same frame layout,
     * avatar source and click rule.
     */
    public boolean isSelf;
    public String portrait, targetId, avatarFrameId;

    public BaseMessageItem(String targetId, String portrait, boolean isSelf, String avatarFrameId) {
        this.targetId = targetId;
        this.isSelf = isSelf;
        this.portrait = portrait;
        this.avatarFrameId = avatarFrameId;
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The frame is inflated before the content holder, and the content holder is then attached
        // to it inside BaseMessageHolder's constructor.
        View rootView = layoutInflater.inflate(isSelf ? R.layout.hoda_itm_message_chat_frame_send : R.layout.hoda_itm_message_chat_frame_receive, viewGroup, false);
        HodaContentHolderBean contentHolder = createContentHolder(layoutInflater, viewGroup);
        return new BaseMessageHolder(rootView, contentHolder);
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder baseMessageHolder, Message message) {
        // The avatar comes from a bundled image for the ASSISTANT_ID target and for target 100001;
        // any other target gets the portrait with its avatar frame.
        if (ColorUtil.ASSISTANT_ID.equals(targetId)) {
            BaseMessageHolder.getAvatar(baseMessageHolder).setAvatarResource(R.mipmap.hoda_ic_chat_head_assistant);
        } else if ("100001".equals(targetId)) {
            BaseMessageHolder.getAvatar(baseMessageHolder).setAvatarResource(R.mipmap.hoda_ic_launcher);
        } else {
            BaseMessageHolder.getAvatar(baseMessageHolder).setAvatar(portrait, avatarFrameId);
        }

        // Only received rows from targets other than those two get a click listener, which opens
        // the sender's profile.
        if (!isSelf && !ColorUtil.ASSISTANT_ID.equals(targetId) && !"100001".equals(targetId)) {
            BaseMessageHolder.getAvatar(baseMessageHolder).setOnClickListener(v -> {
                onAvatarClick(message, v);
            });
        }

        // The avatar is shown for the first item, or when the previous item is a Message from a
        // different sender. It is hidden when the previous item has the same sender or is not a
        // Message. For senders A, A, B it is visible, invisible, then visible.
        int index = getAdapter().getItems().indexOf(message);
        if (index != 0) {
            if (getAdapter().getItems().get(index - 1) instanceof Message &&
                    !message.getSenderUserId().equals(((Message) getAdapter().getItems()
                            .get(index - 1)).getSenderUserId())) {
                BaseMessageHolder.getAvatar(baseMessageHolder).setVisibility(View.VISIBLE);
            } else {
                BaseMessageHolder.getAvatar(baseMessageHolder).setVisibility(View.INVISIBLE);
            }
        } else {
            BaseMessageHolder.getAvatar(baseMessageHolder).setVisibility(View.VISIBLE);
        }

        //显示消息发送时间
        if (index == 0) {
            BaseMessageHolder.getTimeView(baseMessageHolder).setText(TimeUtils.formatTime(message.getSentTime()));
            BaseMessageHolder.getTimeView(baseMessageHolder).setVisibility(View.VISIBLE);
            BaseMessageHolder.getAvatar(baseMessageHolder).setVisibility(View.VISIBLE);
        } else {
            long gapMillis = 0;
            if (getAdapter().getItems().get(index - 1) instanceof Message) {
                gapMillis = message.getSentTime() - ((Message) getAdapter().getItems().get(index - 1)).getSentTime();
            }

            if (gapMillis > 180000) {
                BaseMessageHolder.getTimeView(baseMessageHolder).setText(TimeUtils.formatTime(message.getSentTime()));
                BaseMessageHolder.getTimeView(baseMessageHolder).setVisibility(View.VISIBLE);
                BaseMessageHolder.getAvatar(baseMessageHolder).setVisibility(View.VISIBLE);
            } else {
                BaseMessageHolder.getTimeView(baseMessageHolder).setVisibility(View.GONE);
            }
        }

        // This unchecked cast holds because the holder was built by this same binder's
        // createContentHolder.
        H holder = (H) BaseMessageHolder.getContentHolder(baseMessageHolder);
        bindContent(holder, message);
    }

    // 头像点击，启动个人信息
    private void onAvatarClick(Message message, View v) {
        // Sender info is carried on the message content; without it there is no user id to open,
        // so the tap does nothing.
        UserInfo userInfo = message.getContent().getUserInfo();
        if(userInfo == null) {
            return;
        }
        // The user id goes through MessageManager.toUid and is parsed as a long. The profile opens
        // with ONLINE status and with this binder's portrait and frame, not with anything taken
        // from userInfo.
        HodaUserSelfAct.start(Long.parseLong(MessageManager.toUid(userInfo.getUserId())), HodaOnlineEnum.ONLINE.getValue(), portrait, userInfo.getName(), avatarFrameId);
    }

    public abstract HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup);

    public abstract void bindContent(H holder, Message message);

    /**
     * This is the frame around every message bubble: the avatar, time label, progress bar and
     * send-error icon, plus the subclass's content holder.
     */
    public static class BaseMessageHolder extends RecyclerView.ViewHolder {

        public HodaHeadImageView avatarView;
        public TextView timeView;
        public HodaContentHolderBean contentHolder;

        public ProgressBar progressBar;
        public ImageView sendErrorView;

        public BaseMessageHolder(View itemView, HodaContentHolderBean holder) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            timeView = itemView.findViewById(R.id.tv_time);
            progressBar = itemView.findViewById(R.id.progress_bar);
            sendErrorView = itemView.findViewById(R.id.iv_send_error);
            // The content view is nested into the frame's container. The back-reference stored in
            // frameHolder lets content binders reach the frame, which VoiceReceiveItem uses for
            // the frame's context.
            FrameLayout contentContainer = itemView.findViewById(R.id.container);
            contentContainer.addView(holder.itemView);
            contentHolder = holder;
            holder.frameHolder = this;
        }

        public static HodaHeadImageView getAvatar(BaseMessageHolder frameHolder) {
            return frameHolder.avatarView;
        }

        public static TextView getTimeView(BaseMessageHolder frameHolder) {
            return frameHolder.timeView;
        }

        public static HodaContentHolderBean getContentHolder(BaseMessageHolder frameHolder) {
            return frameHolder.contentHolder;
        }

    }
}
