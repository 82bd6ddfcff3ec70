/*
 * Binds a HodaUserShowBean into a user cell of a MultiType list. Each bind loads the avatar
 * (rounded when a corner size is set), fills the nickname and age, picks the status dot's
 * background from the online value, and sets a tap handler. The tap starts the profile screen with
 * the item's uid, online value, avatar, nickname and frame, and then runs onBackListener if one is
 * set.
 */
package app.client.main.core.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One user cell: avatar, nickname, age and online dot. A tap opens the user's profile and then
 * runs the back listener, if one is set.
 */
public class UserShowBinder extends ItemViewBinder<HodaUserShowBean, UserShowBinder.UserViewHolder> {

    /**
     * Avatar corner radius in dp. At 0 or below, the avatar goes through plain loadImage instead
     * of loadRoundImage.
     */
    public int cornerDp;
    /**
     * Read when a cell is tapped, not when it is bound, so a listener set later still applies to
     * cells already on screen.
     */
    public Runnable onBackListener;

    public UserShowBinder() {
        // Default cell: no context and a corner of 0, so avatars load without rounding.
        this(null, 0);
    }

    public UserShowBinder(Context context, int cornerDp) {
        this.cornerDp = cornerDp;
    }

    public void setOnBackListener(Runnable onBackListener) {
        this.onBackListener = onBackListener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new UserViewHolder(inflater.inflate(R.layout.hoda_item_user_show, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, @NonNull HodaUserShowBean item) {
        Context context = holder.itemView.getContext();
        if (cornerDp > 0) {
            // The radius is passed in pixels, converted from cornerDp using this cell's context.
            HodaImageLoadUtil.loadRoundImage(context, item.getAvatar(), holder.avatarView, AppUtils.dpToPx(context, cornerDp));
        } else {
            HodaImageLoadUtil.loadImage(context, item.getAvatar(), holder.avatarView);
        }
        holder.nicknameView.setText(item.getNickName());
        holder.ageView.setText(String.valueOf(item.getAge()));
        // valueOf maps the raw online value to the enum. Any value other than ONLINE or BUSY gets
        // the offline dot.
        HodaOnlineEnum online = HodaOnlineEnum.valueOf(item.getOnline());
        holder.statusView.setBackgroundResource(online == HodaOnlineEnum.ONLINE ? R.drawable.hoda_bg_oval_online_status_online
                : online == HodaOnlineEnum.BUSY ? R.drawable.hoda_bg_oval_online_status_busy : R.drawable.hoda_bg_oval_online_status_offline);
        // A new listener on every bind keeps the tap tied to the item this recycled holder shows
        // now, not to the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            HodaUserSelfAct.start(item.getUid(), item.getOnline(), item.getAvatar(), item.getNickName(), item.getAvatarFrameId());
            if (onBackListener != null) onBackListener.run();
        });
    }

    /**
     * Looks up the cell's four views once when the holder is created, so each bind reuses them.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView ageView;
        public View statusView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            nicknameView = itemView.findViewById(R.id.tv_user_nickname);
            ageView = itemView.findViewById(R.id.tv_user_age);
            statusView = itemView.findViewById(R.id.view_user_status);
        }
    }
}
