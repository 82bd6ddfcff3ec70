/*
 * Binds one ranked row below the top-three header: a rank badge and number, the avatar with its
 * frame, the nickname, the balance and an online status dot. The rank is computed from the row's
 * layout position, not from any field of the item.
 */
package app.rank.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import me.drakeet.multitype.ItemViewBinder;

public class RankCharmFooterAdapter extends ItemViewBinder<HodaUserShowBean, RankCharmFooterAdapter.CharmFooterViewHolder> {

    @Override
    public void onBindViewHolder(CharmFooterViewHolder holder, HodaUserShowBean itemData) {
        // Rows come after the top-three header; two-digit ranks get the wider background
        if (holder.getLayoutPosition() + 3 > 9) {
            // For example, getLayoutPosition() of 6 gives rank 9 and the narrow badge, while 7 gives
            // rank 10 and the wide one.
            holder.rankNumView.setBackgroundResource(R.mipmap.hoda_ic_rank_rich_item_nums_bg);
        } else {
            holder.rankNumView.setBackgroundResource(R.mipmap.hoda_ic_rank_rich_item_num_bg);
        }

        // The header holds position 0 and ranks 1 to 3, so position 1 shows "4" and position 2
        // shows "5".
        holder.rankNumView.setText(String.valueOf(holder.getLayoutPosition() + 3));
        // setAvatar receives the frame id too, so the frame is drawn together with the picture.
        holder.avatarView.setAvatar(itemData.getAvatar(), itemData.getAvatarFrameId());
        holder.nicknameView.setText(itemData.getNickName());
        // The balance is shown as a plain number, with no grouping or formatting.
        holder.diamondsNumView.setText(String.valueOf(itemData.getBalance()));

        // Any online value other than ONLINE or BUSY falls through to the offline dot.
        HodaOnlineEnum onlineEnum = HodaOnlineEnum.valueOf(itemData.getOnline());
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            holder.statusView.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_online);
        } else if (onlineEnum == HodaOnlineEnum.BUSY) {
            holder.statusView.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_busy);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.hoda_bg_oval_online_status_offline);
        }
    }

    @Override
    public CharmFooterViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.hoda_item_rank_charm_footer_view, parent, false);
        return new CharmFooterViewHolder(view);
    }

    /**
     * Looks up the row's five views once when it is inflated, so each bind only sets their
     * contents.
     */
    public static class CharmFooterViewHolder extends RecyclerView.ViewHolder {
        public HodaHeadImageView avatarView;
        public TextView nicknameView;
        public TextView diamondsNumView;
        public TextView rankNumView;
        public View statusView;

        public CharmFooterViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            rankNumView = itemView.findViewById(R.id.tv_text_num);
            diamondsNumView = itemView.findViewById(R.id.tv_diamonds_num);
            statusView = itemView.findViewById(R.id.view_status);
        }
    }
}
