/*
 * Binds the single header item, placing three users side by side. Index 0 of the result's list
 * goes to the left slot, index 1 to the center and index 2 to the right. For each slot it loads a
 * sized avatar image, sets the nickname and balance, and picks a status dot background from the
 * online state. The list must hold at least three users; updateList in both fragments builds this
 * item with exactly three.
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
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;
import app.util.ColorUtil;

import me.drakeet.multitype.ItemViewBinder;

public class RankCharmHeaderAdapter extends ItemViewBinder<HodaUserShowResult, RankCharmHeaderAdapter.CharmHeaderViewHolder> {

    @Override
    public void onBindViewHolder(CharmHeaderViewHolder holder, HodaUserShowResult itemData) {
        Context context = holder.itemView.getContext();
        // One size is used for all three avatars and is passed to buildImageUrl, so each image
        // request asks for that size.
        int avatarSize = ColorUtil.getAvatarSize(context);

        // get(0) to get(2) throw IndexOutOfBoundsException on a shorter list; the fragments create
        // this item only when at least three users are loaded.
        HodaUserShowBean user1 = itemData.getUserShows().get(0);
        HodaUserShowBean user2 = itemData.getUserShows().get(1);
        HodaUserShowBean user3 = itemData.getUserShows().get(2);

        // Ranked order maps to screen position as index 0 left, index 1 center and index 2 right,
        // matching the user1 to user3 names.
        HodaImageLoadUtil.loadImage(context, AppUtils.buildImageUrl(user1.getAvatar(), avatarSize), holder.avatarLeft);
        HodaImageLoadUtil.loadImage(context, AppUtils.buildImageUrl(user2.getAvatar(), avatarSize), holder.avatarCenter);
        HodaImageLoadUtil.loadImage(context, AppUtils.buildImageUrl(user3.getAvatar(), avatarSize), holder.avatarRight);

        // Each nickname goes into the slot that matches its avatar above.
        holder.nicknameLeft.setText(user1.getNickName());
        holder.nicknameCenter.setText(user2.getNickName());
        holder.nicknameRight.setText(user3.getNickName());

        // Balances are printed as raw numbers through String.valueOf.
        holder.diamondsLeft.setText(String.valueOf(user1.getBalance()));
        holder.diamondsCenter.setText(String.valueOf(user2.getBalance()));
        holder.diamondsRight.setText(String.valueOf(user3.getBalance()));

        // The center dot is set first, then the left and the right; each block only touches its
        // own view, so the order has no effect.
        HodaOnlineEnum onlineEnum = HodaOnlineEnum.valueOf(user2.getOnline());
        // ONLINE and BUSY get their own backgrounds; every other value shows the offline dot.
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            holder.statusCenter.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_online);
        } else if (onlineEnum == HodaOnlineEnum.BUSY) {
            holder.statusCenter.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_busy);
        } else {
            holder.statusCenter.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_offline);
        }

        // The same three-way choice for the left user, who is index 0.
        onlineEnum = HodaOnlineEnum.valueOf(user1.getOnline());
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            holder.statusLeft.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_online);
        } else if (onlineEnum == HodaOnlineEnum.BUSY) {
            holder.statusLeft.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_busy);
        } else {
            holder.statusLeft.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_offline);
        }

        // The same choice again for the right user, who is index 2.
        onlineEnum = HodaOnlineEnum.valueOf(user3.getOnline());
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            holder.statusRight.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_online);
        } else if (onlineEnum == HodaOnlineEnum.BUSY) {
            holder.statusRight.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_busy);
        } else {
            holder.statusRight.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_offline);
        }
    }

    @Override
    public CharmHeaderViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the header view itself.
        View view = inflater.inflate(R.layout.hoda_item_rank_charm_header_view, parent, false);
        return new CharmHeaderViewHolder(view);
    }

    /**
     * Twelve views, four per slot (avatar, nickname, balance, status), found once per inflated
     * header.
     */
    public static class CharmHeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarLeft;
        public ImageView avatarCenter;
        public ImageView avatarRight;

        public TextView nicknameLeft;
        public TextView nicknameCenter;
        public TextView nicknameRight;

        public TextView diamondsLeft;
        public TextView diamondsCenter;
        public TextView diamondsRight;

        public View statusLeft;
        public View statusCenter;
        public View statusRight;

        public CharmHeaderViewHolder(View itemView) {
            super(itemView);

            avatarLeft = itemView.findViewById(R.id.iv_avatar_left);
            avatarCenter = itemView.findViewById(R.id.iv_avatar_center);
            avatarRight = itemView.findViewById(R.id.iv_avatar_right);

            nicknameLeft = itemView.findViewById(R.id.tv_nickname_left);
            nicknameCenter = itemView.findViewById(R.id.tv_nickname_center);
            nicknameRight = itemView.findViewById(R.id.tv_nickname_right);

            diamondsLeft = itemView.findViewById(R.id.tv_diamond_num_left);
            diamondsCenter = itemView.findViewById(R.id.tv_diamond_num_center);
            diamondsRight = itemView.findViewById(R.id.tv_diamond_num_right);

            statusLeft = itemView.findViewById(R.id.v_status_left);
            statusCenter = itemView.findViewById(R.id.v_status_center);
            statusRight = itemView.findViewById(R.id.v_status_right);
        }
    }
}
