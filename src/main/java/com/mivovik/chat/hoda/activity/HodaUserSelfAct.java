/*
 * Shows another user's profile page. onCreate fills the fields from the intent and binds them at
 * once, then requests the full detail and the first page of feeds; the detail reply overwrites the
 * fields and binds again. The follow button toggles through the API and rebinds, while the chat,
 * album and call buttons hand the current fields to their screens. The feed list mixes feed items
 * with one loading footer in a MultiTypeAdapter; the footer calls onLoadMore, and the feed adapter
 * calls onLike and onReport.
 */
package com.mivovik.chat.hoda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.msg.HodaMessageChatAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaLoadingBean;
import com.mivovik.chat.hoda.bean.discover.HodaDiscoverBean;
import com.mivovik.chat.hoda.bean.discover.HodaDiscoverResult;
import com.mivovik.chat.hoda.bean.enums.common.HodaFollowEnum;
import com.mivovik.chat.hoda.bean.enums.user.HodaGenderEnum;
import com.mivovik.chat.hoda.bean.user.HodaUserDetailBean;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import app.garnotia.api.DiscoverApi;
import app.garnotia.api.UserShowApi;
import app.ui.dialog.ViolationReportDialog;
import app.ui.list.album.LoadingClickableAdapter;
import app.ui.list.discover.DiscoverFeedAdapter;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 用户主页：资料、关注、私信、视频通话、相册、动态（点击底部加载更多）与举报
 */
public class HodaUserSelfAct extends HodaBaseActivity implements DiscoverFeedAdapter.FeedActionListener, LoadingClickableAdapter.OnLoadMoreListener {

    /**
     * A reply with exactly this many feeds means more may follow, which adds the load-more footer.
     */
    public static final int PAGE_SIZE = 10;

    public long viewedId;
    public int online;
    public String avatar;
    public String nickName;
    public String avatarFrameId;
    /**
     * age and gender stay 0 until loadDetail succeeds, because the intent does not carry them.
     */
    public int age;
    public int gender;
    // 0 表示未关注
    public int followed;

    public HodaHeadImageView avatarView;
    public TextView nicknameText;
    public TextView ageText;
    public ImageView genderIcon;
    public LinearLayout genderAgeLayout;
    public TextView followText;

    public MultiTypeAdapter adapter;
    public final Items items = new Items();
    /**
     * feeds holds every loaded feed in order, and items is rebuilt from it after each page, with
     * the footer appended when needed.
     */
    public final List<HodaDiscoverBean> feeds = new ArrayList<>();
    /**
     * A single footer object, removed and re-added by rebuilding items.
     */
    public final HodaLoadingBean loadingBean = new HodaLoadingBean();
    // 加载更多请求未结束时，再点底部不重复请求同一页
    public boolean loadingMore;

    public UserShowApi userShowApi;
    public DiscoverApi discoverApi;

    public static void start(long uid, int online, String avatar, String nickName, String avatarFrameId) {
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaUserSelfAct.class)
                .putExtra("viewedId", uid)
                .putExtra("online", online)
                .putExtra("avatar", avatar)
                .putExtra("nickName", nickName)
                .putExtra("avatarFrameId", avatarFrameId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_user_self);
        // Missing extras fall back to 0 for numbers and null for strings.
        viewedId = getIntent().getLongExtra("viewedId", 0L);
        online = getIntent().getIntExtra("online", 0);
        avatar = getIntent().getStringExtra("avatar");
        nickName = getIntent().getStringExtra("nickName");
        avatarFrameId = getIntent().getStringExtra("avatarFrameId");
        userShowApi = HodaRetrofitUtil.getInstance().create(UserShowApi.class);
        discoverApi = HodaRetrofitUtil.getInstance().create(DiscoverApi.class);

        HodaTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setListener((view, actionId, value) -> {
            // Action 2 goes back and action 4 opens the report dialog for this user; other ids are
            // ignored.
            if (actionId == 2) {
                onBackPressed();
            } else if (actionId == 4) {
                // The report type here is this screen's class name, whereas feed reports in
                // onReport use "feed".
                new ViolationReportDialog(this, getLocalClassName(), viewedId).show();
            }
        });
        avatarView = findViewById(R.id.iv_avatar);
        nicknameText = findViewById(R.id.tv_nickname);
        ageText = findViewById(R.id.tv_user_age);
        genderIcon = findViewById(R.id.tv_user_gender_icon);
        genderAgeLayout = findViewById(R.id.layout_gender_age);
        followText = findViewById(R.id.btn_follow);
        ((TextView) findViewById(R.id.tv_user_id)).setText("ID：" + viewedId);
        followText.setOnClickListener(v -> switchFollow());
        findViewById(R.id.btn_album).setOnClickListener(v -> HodaPhotoAlbumAct.launch(viewedId, nickName));
        findViewById(R.id.btn_chat).setOnClickListener(v ->
                HodaMessageChatAct.startChat(String.valueOf(viewedId), nickName, avatar, avatarFrameId));
        // Passes the fields as they are at tap time, so age and gender are still 0 if the detail
        // has not arrived.
        findViewById(R.id.btn_call).setOnClickListener(v ->
                HodaVideoCallerAct.start(this, online, viewedId, avatar, nickName, age, gender, avatarFrameId));
        bindUser();

        adapter = new MultiTypeAdapter(items);
        adapter.register(HodaDiscoverBean.class, new DiscoverFeedAdapter(this));
        // Items are matched to binders by class, so HodaDiscoverBean rows and the HodaLoadingBean
        // footer each get their own views.
        adapter.register(HodaLoadingBean.class, new LoadingClickableAdapter(this));
        RecyclerView feedList = findViewById(R.id.rv_feed);
        feedList.setLayoutManager(new LinearLayoutManager(this));
        feedList.setAdapter(adapter);

        loadDetail();
        // Detail and first page are requested independently, so either reply can arrive first.
        loadFeeds(0L);
    }

    /**
     * 先用启动参数显示，详情返回后再刷新
     */
    public final void bindUser() {
        // Called both with the intent values and after the detail arrives, so it reads only the
        // fields and never a reply.
        avatarView.setAvatarWithStatus(avatar, avatarFrameId, online);
        nicknameText.setText(nickName);
        ageText.setText(String.valueOf(age));
        // Any gender that does not map to FEMALE, including 0 before the details load, gets the
        // male icon and background.
        if (HodaGenderEnum.valueOf(gender) == HodaGenderEnum.FEMALE) {
            genderIcon.setImageResource(R.mipmap.hoda_ic_gender_female);
            genderAgeLayout.setBackgroundResource(R.drawable.hoda_bg_shape_corner_gender_age_female);
        } else {
            genderIcon.setImageResource(R.mipmap.hoda_ic_gender_male);
            genderAgeLayout.setBackgroundResource(R.drawable.hoda_bg_shape_corner_gender_age_male);
        }
        // The label depends only on whether followed is zero or not.
        followText.setText(followed == 0 ? R.string.hoda_txt_follow : R.string.hoda_str_followed);
    }

    public final void loadDetail() {
        subscribe(userShowApi.fetchUserDetail(viewedId), new DisposableObserver<HodaBaseBean<HodaUserDetailBean>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserDetailBean> response) {
                // Failures show the server message, while network errors are ignored and the
                // current values stay on screen.
                if (response.isSuccess()) {
                    HodaUserDetailBean detail = response.getData();
                    nickName = detail.getNickName();
                    avatar = detail.getAvatar();
                    avatarFrameId = detail.getAvatarFrameId();
                    online = detail.getOnline();
                    age = detail.getAge();
                    gender = detail.getGender();
                    followed = detail.getFollowed();
                    bindUser();
                } else {
                    AppUtils.showToast(response.getMsg());
                }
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
     * 已关注则取消关注，否则关注
     */
    public final void switchFollow() {
        // Computed from the current state before the request; the same value is applied if the
        // request succeeds.
        int type = followed == 0 ? HodaFollowEnum.FOLLOW.getValue() : HodaFollowEnum.UNFOLLOW.getValue();
        subscribe(userShowApi.setFollow(viewedId, type), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // The sent type becomes the new followed value, so bindUser and the next tap
                    // read the state the server accepted.
                    followed = type;
                    bindUser();
                    AppUtils.showToast(type == HodaFollowEnum.UNFOLLOW.getValue() ? R.string.hoda_str_unfollow_success_tips : R.string.hoda_str_follow_success_tips);
                } else {
                    AppUtils.showToast(response.getMsg());
                }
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
     * pageId 为 0 取第一页，否则取该动态之后的一页；满一页时在底部显示“加载更多”
     */
    public final void loadFeeds(long pageId) {
        subscribe(discoverApi.fetchPersonalFeed(viewedId, pageId, PAGE_SIZE), new DisposableObserver<HodaBaseBean<HodaDiscoverResult>>() {
            @Override
            public void onNext(HodaBaseBean<HodaDiscoverResult> response) {
                if (response.isSuccess()) {
                    List<HodaDiscoverBean> page = response.getData().getFeeds();
                    // A first-page load replaces the list, and later pages append after the feeds
                    // already held.
                    if (pageId == 0L) {
                        feeds.clear();
                    }
                    feeds.addAll(page);
                    // Rebuilding items drops the old footer ahead of the new page: 10 feeds plus
                    // the footer, followed by a reply of 4, gives 14 feeds and no footer.
                    items.clear();
                    items.addAll(feeds);
                    // Exactly PAGE_SIZE feeds adds the footer even when nothing follows; the next
                    // request then returns an empty page, and the rebuilt list has no footer.
                    if (page.size() == PAGE_SIZE) {
                        items.add(loadingBean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared on error and on completion, not in onNext, so a new request
                // can start only once this one has ended.
                loadingMore = false;
            }

            @Override
            public void onComplete() {
                loadingMore = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Ignores taps while a page request is still running, so the same page is not requested
        // twice.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // The footer appears only after a full page, so feeds is non-empty here, and its last id
        // serves as the cursor for the next page.
        loadFeeds(feeds.get(feeds.size() - 1).getId());
    }

    /**
     * 每条动态只点赞一次；成功后记入会话并把点赞数加一
     */
    @Override
    public void onLike(long id) {
        // The key format matches the one SessionManager documents for likedFeeds.
        String likedKey = "discover:feedliked:" + id;
        // A feed already liked in this session sends no request.
        if (SessionManager.getInstance().getLikedFeeds().containsKey(likedKey)) {
            return;
        }
        subscribe(discoverApi.likeFeed(id), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    SessionManager.getInstance().getLikedFeeds().put(likedKey, id);
                    for (HodaDiscoverBean feed : feeds) {
                        if (feed.getId() == id) {
                            // Only the local count changes, and every loaded copy with this id is
                            // bumped; for example, 41 becomes 42.
                            feed.setLikedTimes(feed.getLikedTimes() + 1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onReport(long id) {
        // Reports a feed with the type "feed" and the feed id as the object.
        new ViolationReportDialog(this, "feed", id).show();
    }
}
