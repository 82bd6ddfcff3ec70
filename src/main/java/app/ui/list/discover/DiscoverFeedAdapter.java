/*
 * Binds one discover feed post to its row: the author's avatar, name, gender and age badge, online
 * status, review marker, expandable text, image grid, publish time, like count and state, and a
 * report button. Like and report taps go to the FeedActionListener with the post id. The expand
 * state is written back into the bean, so a recycled row restores it. The current user's uid is
 * read once in the constructor and compared on every bind to hide reporting on the user's own
 * posts.
 */
package app.ui.list.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.bean.discover.HodaDiscoverBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.enums.user.HodaGenderEnum;
import com.mivovik.chat.hoda.view.HodaExpandTextView;
import com.mivovik.chat.hoda.view.HodaHeadImageView;
import com.mivovik.chat.hoda.view.HodaMultiImageView;

import app.util.SessionManager;
import app.chat.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 动态适配器
 * </pre>
 */

public class DiscoverFeedAdapter extends ItemViewBinder<HodaDiscoverBean, DiscoverFeedAdapter.DiscoverFeedViewHolder> {

    public FeedActionListener listener;

    /**
     * Read once at construction, so a later change of session user is not seen by this adapter
     * instance.
     */
    public long currentUid;

    public DiscoverFeedAdapter(FeedActionListener listener) {
        this.listener = listener;

        currentUid = SessionManager.getInstance().getUserInfo().getUid();
    }

    private void onLikeClick(HodaDiscoverBean discover, View v) {
        listener.onLike(discover.getId());
    }

    private void onReportClick(HodaDiscoverBean discover, View v) {
        listener.onReport(discover.getId());
    }

    /**
     * The lint suppression covers the context.getDrawable calls below; the like icon uses
     * ContextCompat instead.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(DiscoverFeedViewHolder holder, HodaDiscoverBean bean) {
        Context context = holder.itemView.getContext();

        holder.avatar.setAvatar(bean.getAvatar(), bean.getAvatarFrameId());
        holder.nicknameText.setText(bean.getNickName());

        holder.ageText.setText(String.valueOf(bean.getAge()));
        // Any enum result other than FEMALE gets the male icon and badge background.
        if (HodaGenderEnum.valueOf(bean.getGender()) == HodaGenderEnum.FEMALE) {
            holder.genderIcon.setImageDrawable(context.getDrawable(R.mipmap.hoda_ic_gender_female));
            holder.genderAgeLayout.setBackground(context.getDrawable(R.drawable.hoda_bg_shape_corner_gender_age_female));
        } else {
            holder.genderIcon.setImageDrawable(context.getDrawable(R.mipmap.hoda_ic_gender_male));
            holder.genderAgeLayout.setBackground(context.getDrawable(R.drawable.hoda_bg_shape_corner_gender_age_male));
        }

        // 更新在线状态
        HodaOnlineEnum onlineEnum = HodaOnlineEnum.valueOf(bean.getOnline());
        // Three-way status: ONLINE and BUSY each get their own text and background, and any other
        // result shows as offline.
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            holder.onlineText.setText(context.getString(R.string.hoda_str_user_online));
            holder.onlineStatusLayout.setBackground(context.getDrawable(R.drawable.hoda_bg_shape_corner_user_online_status_on));
        } else if (onlineEnum == HodaOnlineEnum.BUSY) {
            holder.onlineText.setText(context.getString(R.string.hoda_str_user_busy));
            holder.onlineStatusLayout.setBackground(context.getDrawable(R.drawable.hoda_bg_shape_corner_user_online_status_busy));
        } else {
            holder.onlineText.setText(context.getString(R.string.hoda_str_user_offline));
            holder.onlineStatusLayout.setBackground(context.getDrawable(R.drawable.hoda_bg_shape_corner_user_online_status_off));
        }

        // 更新审核状态
        holder.underReviewText.setVisibility(bean.getStatus() == 0 ? View.GONE : View.VISIBLE);

        // 根据内容是否为空显示或隐藏【更多】布局
        if (TextUtils.isEmpty(bean.getContent())) {
            // 如果动态内容为空，则《全文》和《动态内容》布局需要全部隐藏
            holder.contentText.setVisibility(View.GONE);
            // With no content, no expand callback is set during this bind, so fullText stays
            // hidden.
            holder.fullText.setVisibility(View.GONE);
        } else {
            // 如果动态内容不为空，有可展开可收起逻辑
            holder.contentText.setVisibility(View.VISIBLE);
            // setContent receives the stored expanded flag, so a recycled row reopens in the state
            // the user left. The callbacks then set fullText's visibility and copy any change back
            // into the bean.
            holder.contentText.setContent(bean.getContent(), bean.isExpanded(), new HodaExpandTextView.ExpandCallback() {
                @Override
                public void onNoOverflow() {
                    // 不溢出的时候，隐藏《全文》布局
                    holder.fullText.setVisibility(View.GONE);
                }

                @Override
                public void onExpanded() {
                    // 展开的时候，隐藏《全文》布局
                    holder.fullText.setVisibility(View.GONE);

                    // 保存展开状态
                    bean.setExpanded(true);
                }

                @Override
                public void onCollapsed() {
                    // 收起的时候，显示《全文》
                    holder.fullText.setVisibility(View.VISIBLE);

                    // 保存展开状态
                    bean.setExpanded(false);
                }
            });
        }

        // 更新《全文》按钮状态
        holder.fullText.setOnClickListener(v -> {
            // Marks the bean expanded before touching the view, so a later bind passes the
            // expanded state to setContent; then it hides the tapped button.
            bean.setExpanded(true);
            holder.contentText.setChanged(true);
            v.setVisibility(View.GONE);
        });

        //更新动态图片
        holder.multiImage.setList(new ArrayList<>(Arrays.asList(bean.getResUrl().split("#"))));
        // The list set just above comes from splitting getResUrl on '#', e.g. "a.jpg#b.jpg" gives
        // two images. A tap passes the view's list and the tapped position straight to the photo
        // viewer.
        holder.multiImage.setOnItemClickListener((view, list, position) -> {
            HodaPhotoViewAct.start(list, position);
        });

        // 更新动态发布时间
        holder.publishTimeText.setText(TimeUtils.formatTime(context, bean.getPublishTime()));

        //更新点赞数
        holder.likedCountText.setText(String.valueOf(bean.getLikedTimes()));

        //更新喜欢按钮状态
        String likedKey = "discover:feedliked:" + bean.getId();
        // Liked state is looked up by the key "discover:feedliked:" plus the post id, e.g. id 42
        // gives "discover:feedliked:42", and only the key's presence matters. The icon is set on
        // every bind, so a recycled row never keeps the previous post's state.
        if (SessionManager.getInstance().getLikedFeeds().containsKey(likedKey)) {
            holder.likeIcon.setBackground(ContextCompat.getDrawable(context, R.mipmap.hoda_ic_feed_like_yes));
        } else {
            holder.likeIcon.setBackground(ContextCompat.getDrawable(context, R.mipmap.hoda_ic_feed_like_no));
        }
        // The tap only passes the id to the listener; this bind does not change the icon or count
        // itself.
        holder.likedLayout.setOnClickListener(v -> onLikeClick(bean, v));

        //如果是自己发布的动态，隐藏举报按钮
        if (bean.getUid().equals(currentUid)) {
            // currentUid is boxed to Long for equals, and a null uid throws. GONE takes the word
            // under the icon along; the icon's frame keeps its space, so the header lines up for
            // own and other users' posts.
            holder.reportIcon.setVisibility(View.GONE);
        } else {
            //显示举报按钮，并绑定点击事件
            holder.reportIcon.setVisibility(View.VISIBLE);
            // Set only for other users' posts; on own posts the icon is GONE, so a listener left
            // from an earlier bind cannot be tapped.
            holder.reportIcon.setOnClickListener(v -> onReportClick(bean, v));
        }
    }

    @Override
    public DiscoverFeedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_discover_feed_view, parent, false);
        return new DiscoverFeedViewHolder(rootView);
    }

    /**
     * Finds each view once per inflated row, so every bind reuses these fields instead of looking
     * the views up again.
     */
    public static class DiscoverFeedViewHolder extends RecyclerView.ViewHolder {

        public HodaHeadImageView avatar;

        public TextView nicknameText;

        public ImageView reportIcon;

        public ImageView genderIcon;

        public TextView ageText;

        public LinearLayout genderAgeLayout;

        public TextView onlineText;

        public TextView underReviewText;

        public HodaExpandTextView contentText;

        public TextView fullText;

        public TextView publishTimeText;

        public LinearLayout likedLayout;

        public TextView likedCountText;

        public HodaMultiImageView multiImage;

        public LinearLayout onlineStatusLayout;

        public ImageView likeIcon;

        public DiscoverFeedViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_avatar);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            reportIcon = itemView.findViewById(R.id.iv_report_violation);

            genderIcon = itemView.findViewById(R.id.tv_user_gender_icon);
            ageText = itemView.findViewById(R.id.tv_user_age);
            genderAgeLayout = itemView.findViewById(R.id.layout_gender_age);

            onlineText = itemView.findViewById(R.id.tv_online_text);

            underReviewText = itemView.findViewById(R.id.tv_feed_under_review);

            contentText = itemView.findViewById(R.id.tv_content);
            fullText = itemView.findViewById(R.id.tv_full);

            publishTimeText = itemView.findViewById(R.id.tv_publish_time);

            likedLayout = itemView.findViewById(R.id.layout_feed_liked);
            likedCountText = itemView.findViewById(R.id.tv_feed_liked_number);

            multiImage = itemView.findViewById(R.id.multi_image);

            onlineStatusLayout = itemView.findViewById(R.id.lv_online_status);

            likeIcon = itemView.findViewById(R.id.iv_feed_like);
        }
    }


    /**
     * Both callbacks get the tapped post's id from getId().
     */
    public interface FeedActionListener {

        // On like action
        void onLike(long id);

        // On report action
        void onReport(long id);
    }
}
