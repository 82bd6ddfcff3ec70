/*
 * Binds one ranked row below the top-three header, with the rank, avatar, nickname, balance and
 * online dot, plus three actions: chat, video call and opening the user's page. The rank number
 * comes from the layout position plus 3, because the header fills ranks 1 to 3. The online state
 * sets both the status dot and the video-call icon. Each bind sets every listener again, so a
 * recycled holder acts on the item it currently shows.
 */
package app.rank.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.enums.user.HodaGenderEnum;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import me.drakeet.multitype.ItemViewBinder;

public class RankRichFooterAdapter extends ItemViewBinder<HodaUserShowBean, RankRichFooterAdapter.RichFooterViewHolder> {

    @Override
    public void onBindViewHolder(RichFooterViewHolder holder, HodaUserShowBean itemData) {
        // The row's context loads the video icon and is passed on when a video call starts.
        Context context = holder.itemView.getContext();

        holder.avatarView.setAvatar(itemData.getAvatar(), itemData.getAvatarFrameId());
        holder.nicknameView.setText(itemData.getNickName());
        holder.diamondsNumView.setText(String.valueOf(itemData.getBalance()));

        // Rows come after the top-three header; two-digit ranks get the wider background
        if (holder.getLayoutPosition() + 3 > 9) {
            // For example, getLayoutPosition() of 6 gives rank 9 and the narrow badge, while 7 gives
            // rank 10 and the wide one.
            holder.rankNumView.setBackgroundResource(R.mipmap.hoda_ic_rank_rich_item_nums_bg);
        } else {
            holder.rankNumView.setBackgroundResource(R.mipmap.hoda_ic_rank_rich_item_num_bg);
        }

        // Position 1, the first row after the header, shows "4"; the number follows layout order,
        // not any field of itemData.
        holder.rankNumView.setText(String.valueOf(holder.getLayoutPosition() + 3));

        holder.chatButton.setOnClickListener(v -> {
            // The chat screen gets the uid as a string, together with the name, avatar and frame
            // needed to show the other user.
            HodaMessageChatAct.startChat(String.valueOf(itemData.getUid()), itemData.getNickName(),
                    itemData.getAvatar(), itemData.getAvatarFrameId());
        });

        // Both the icon and the dot are set in every branch, so a recycled row never keeps the
        // previous user's state.
        HodaOnlineEnum onlineEnum = HodaOnlineEnum.valueOf(itemData.getOnline());
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            // Only ONLINE loads the active icon through HodaImageLoadUtil; BUSY and every other
            // value set the shadow icon directly.
            HodaImageLoadUtil.loadImage(context, holder.videoCallButton, R.mipmap.hoda_ic_homepage_video_show);
            holder.statusView.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_online);
        } else if (onlineEnum == HodaOnlineEnum.BUSY) {
            holder.videoCallButton.setImageResource(R.mipmap.hoda_ic_homepage_video_shadow);
            holder.statusView.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_busy);
        } else {
            holder.videoCallButton.setImageResource(R.mipmap.hoda_ic_homepage_video_shadow);
            holder.statusView.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_offline);
        }

        // This listener is attached whatever the online state. It passes the current online value,
        // and the gender argument is always HodaGenderEnum.FEMALE's value rather than taken from
        // itemData.
        holder.videoCallButton.setOnClickListener(v -> HodaVideoCallerAct.start(context, itemData.getOnline(), itemData.getUid(),
                itemData.getAvatar(), itemData.getNickName(), itemData.getAge(), HodaGenderEnum.FEMALE.getValue(),
                itemData.getAvatarFrameId()));

        // A tap on the row's click area opens the user's page with uid, online state, avatar,
        // nickname and frame.
        holder.clickView.setOnClickListener(v -> {
            HodaUserSelfAct.start(itemData.getUid(), itemData.getOnline(), itemData.getAvatar(), itemData.getNickName(), itemData.getAvatarFrameId());
        });
    }

    @Override
    public RichFooterViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.hoda_item_rank_rich_footer_view, parent, false);
        return new RichFooterViewHolder(view);
    }

    /**
     * Caches the row's eight views, three of them used as click targets, so each bind skips the
     * lookups.
     */
    public static class RichFooterViewHolder extends RecyclerView.ViewHolder {
        public HodaHeadImageView avatarView;
        public TextView nicknameView;
        public TextView diamondsNumView;
        public TextView rankNumView;
        public ImageView chatButton;
        public ImageView videoCallButton;
        public View clickView;
        public View statusView;

        public RichFooterViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            diamondsNumView = itemView.findViewById(R.id.tv_diamonds_num);
            rankNumView = itemView.findViewById(R.id.tv_text_num);
            chatButton = itemView.findViewById(R.id.iv_chat);
            videoCallButton = itemView.findViewById(R.id.iv_video_call);
            clickView = itemView.findViewById(R.id.view_click);
            statusView = itemView.findViewById(R.id.view_status);
        }
    }
}
