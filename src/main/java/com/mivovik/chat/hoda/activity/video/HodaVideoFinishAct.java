/*
 * Shows the summary screen after a video call with another user, whose id, nickname, avatar and
 * avatar frame arrive as intent extras along with an optional JSON call detail. onCreate parses
 * that detail and copies its balance into the session's user info. It then builds the views and
 * starts two requests, one for recommended anchors and one for the follow state, whose replies
 * later fill shared fields and update views. A present call detail switches the screen to the cost
 * breakdown, sends a call status message when this side placed the call, and may schedule a rating
 * dialog; an absent one shows the tips text instead. Clicks go through one listener to follow,
 * close or report.
 */
package com.mivovik.chat.hoda.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaCallDetailBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaFollowEnum;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;
import com.mivovik.chat.hoda.bean.user.HodaRecomdAnchorVo;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import app.garnotia.api.UserShowApi;
import app.ui.dialog.RatingDialog;
import app.ui.dialog.ViolationReportDialog;
import app.client.main.core.adapter.user.UserShowBinder;
import app.util.AppUtils;
import app.chat.util.GsonUtils;
import app.util.SessionManager;
import app.garnotia.main.core.utils.message.CallStatusHelper;
import app.util.prefs.SpUtils;
import app.main.common.lib.util.stat.PageTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通话结算页面
 */
public class HodaVideoFinishAct extends HodaBaseActivity implements View.OnClickListener {
    public TextView tipsView;
    public RecyclerView recyclerView;
    public UserShowApi followService;
    /**
     * Filled from the recommend-anchors reply and read by updateRecommendView; stays null until a
     * reply carries data.
     */
    public List<HodaUserShowBean> recommendUsers;
    public ImageView followIcon;
    public String nickName;
    public String avatar;
    /**
     * Id of the other party, read with a default of 0 when the extra is missing; used for the
     * follow, call status and report requests.
     */
    public Long viewedId;
    public String avatarFrameId;
    public TextView listTitleView;
    public LinearLayout listContainer;
    /**
     * Null when no call detail JSON was passed, and this null case selects the layout without
     * costs in initViews.
     */
    public HodaCallDetailBean callDetail;
    //是否为主叫方，主叫方需发送通话状态IM消息
    public boolean isCaller = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_video_chat_finish);
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        viewedId = getIntent().getLongExtra("viewedId", 0);
        followService = HodaRetrofitUtil.getInstance().create(UserShowApi.class);
        isCaller = getIntent().getBooleanExtra("isCaller", false);
        avatarFrameId = getIntent().getStringExtra("avatarFrameId");

        // A missing or empty JSON string means no call detail. Otherwise the parsed balance
        // overwrites the cached user balance, so code reading the session sees the amount left
        // after the call.
        if (TextUtils.isEmpty(getIntent().getStringExtra("callDetailBean"))) {
            callDetail = null;
        } else {
            callDetail = GsonUtils.getInstance().fromJson(getIntent().getStringExtra("callDetailBean"), HodaCallDetailBean.class);
            HodaUserInfo hodaUserInfo = SessionManager.getInstance().getUserInfo();
            hodaUserInfo.setBalance(callDetail.getBalance());
            SessionManager.getInstance().setUserInfo(hodaUserInfo);
        }

        // initViews must run before loadRecommendAnchors, since that method hides listContainer,
        // which is only looked up in initViews; in the other order the view would still be null.
        initViews();
        loadRecommendAnchors();
        loadFollowStatus();
    }

    /**
     * Starts the page from the application instance rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added. Callers pass the call detail already serialized to JSON, or
     * an empty value for none; a null or empty avatarFrameId is stored as "".
     */
    public static void startFinishPage(String callDetailBean, Long viewedId, String avatar,
                                       String nickName, boolean isCaller, String avatarFrameId) {
        Intent intent = new Intent(HodaApp.instance, HodaVideoFinishAct.class)
                .putExtra("callDetailBean", callDetailBean)
                .putExtra("viewedId", viewedId)
                .putExtra("avatar", avatar)
                .putExtra("nickName", nickName)
                .putExtra("isCaller", isCaller)
                .putExtra("avatarFrameId", TextUtils.isEmpty(avatarFrameId) ? "" : avatarFrameId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    /**
     * Sends a follow request for viewedId. On success the button switches to the followed icon
     * (status 1) and is disabled, so it can't be tapped again; otherwise the server message is
     * toasted. Errors produce no feedback.
     */
    public final void followUser() {
        subscribe(followService.setFollow(viewedId, HodaFollowEnum.FOLLOW.getValue()),
                new DisposableObserver<HodaBaseBean<Boolean>>() {
                    @Override
                    public void onNext(HodaBaseBean<Boolean> response) {
                        String toast;
                        if (response.isSuccess()) {
                            refreshFollowButton(1);
                            toast = getString(R.string.hoda_str_follow_success_tips);
                        } else {
                            toast = response.getMsg();
                        }
                        AppUtils.showToast(toast);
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
     * Hides the list before the request so it only appears once data arrives. A reply with null
     * data leaves the list hidden and tipsView unchanged; a reply with data hands the anchor list
     * to updateRecommendView, which also covers an empty list.
     */
    public final void loadRecommendAnchors() {
        listContainer.setVisibility(View.GONE);
        subscribe(HodaRetrofitUtil.getInstance().create(UserShowApi.class).fetchRecommendAnchors(),
                new DisposableObserver<HodaBaseBean<HodaRecomdAnchorVo>>() {
                    @Override
                    public void onNext(HodaBaseBean<HodaRecomdAnchorVo> response) {
                        HodaRecomdAnchorVo anchorVo = response.getData();
                        if (anchorVo != null) {
                            recommendUsers = anchorVo.getAnchors();
                            updateRecommendView();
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
     * Binds the views and click listeners, then fills the header and picks between the tips text
     * and the cost card.
     */
    public final void initViews() {
        listTitleView = findViewById(R.id.tv_listTitle);
        recyclerView = findViewById(R.id.v_recycler);
        tipsView = findViewById(R.id.tv_tips);
        followIcon = findViewById(R.id.iv_followed);
        listContainer = findViewById(R.id.lv_list);
        findViewById(R.id.btn_report).setOnClickListener(this);
        findViewById(R.id.btn_open).setOnClickListener(this);
        followIcon.setOnClickListener(this);

        HodaHeadImageView headImageView = findViewById(R.id.iv_avatar);
        headImageView.setAvatar(avatar, avatarFrameId);

        ImageView imageView = findViewById(R.id.iv_main);
        HodaImageLoadUtil.loadImage(this, avatar, imageView);

        //ID信息
        TextView tvId = findViewById(R.id.tv_id);
        // For example, viewedId 12345 shows "ID：12345", and a missing extra shows "ID：0".
        tvId.setText("ID：" + viewedId);

        //昵称
        TextView tvNick = findViewById(R.id.tv_nickname);
        tvNick.setText(nickName);
        ConstraintLayout cvCost = findViewById(R.id.cv_cost);
        // Without call detail the cost card and follow icon are hidden and the tips are shown;
        // with it, the reverse. refreshFollowButton never changes visibility, so the follow icon
        // stays hidden in the first case even after the follow check returns.
        if (callDetail == null) {
            cvCost.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            followIcon.setVisibility(View.GONE);
        } else {
            TextView tvTime = findViewById(R.id.tv_time);
            TextView tvGiftCost = findViewById(R.id.tv_cost_gift);
            TextView tvVideoCost = findViewById(R.id.tv_cost_video);
            TextView tvBalance = findViewById(R.id.tv_balance);

            tipsView.setVisibility(View.GONE);
            cvCost.setVisibility(View.VISIBLE);
            followIcon.setVisibility(View.VISIBLE);

            tvGiftCost.setText(String.valueOf(callDetail.getGiftDiamond()));
            tvVideoCost.setText(String.valueOf(callDetail.getCallDiamond()));
            tvTime.setText(AppUtils.formatDuration(callDetail.getDuration()));
            tvBalance.setText(String.valueOf(callDetail.getBalance()));

            // The status is sent as PICK_UP and carries the same formatted duration shown in
            // tvTime.
            if (isCaller) {
                //发送IM
                CallStatusHelper.sendCallStatus(String.valueOf(viewedId),
                        AppUtils.formatDuration(callDetail.getDuration()),
                        HodaVideoCallStatusMessage.Status.PICK_UP.getStatus());
            }
            // The call duration is passed on so that RatingDialog can decide whether the call
            // merits a prompt.
            scheduleRatingDialog(callDetail.getDuration());
        }
    }


    /**
     * Asks whether the current user follows viewedId. The integer data goes straight to
     * refreshFollowButton; a failed reply toasts its message, and errors produce no feedback.
     */
    public final void loadFollowStatus() {
        subscribe(followService.checkFollow(viewedId), new DisposableObserver<HodaBaseBean<Integer>>() {
            @Override
            public void onNext(HodaBaseBean<Integer> followResultBaseBean) {
                if (followResultBaseBean.isSuccess()) {
                    refreshFollowButton(followResultBaseBean.getData());
                } else {
                    AppUtils.showToast(followResultBaseBean.getMsg());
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
     * 根据关注状态切换关注按钮的图标，未关注时按钮可点击
     *
     * @param followStatus 0 表示未关注
     */
    public final void refreshFollowButton(Integer followStatus) {
        // Any nonzero status, such as the 1 set after a successful follow, shows the followed icon
        // and disables the button; only 0 leaves it clickable.
        followIcon.setBackground(ContextCompat.getDrawable(this, followStatus == 0 ? R.mipmap.hoda_ic_follow_no : R.mipmap.hoda_ic_follow_yes));
        followIcon.setEnabled(followStatus == 0);

    }

    /**
     * Two stored values block the prompt: a positive "rating_dialog_count", or a timestamp under
     * "hoda_rating_dialog_pop_today" that falls on the current day. Otherwise a 1500 ms timer
     * fires on the main thread and shows the dialog, with period being the call duration.
     */
    public final void scheduleRatingDialog(long period) {
        //已经弹过了，就不再弹了
        if (SpUtils.getInt(this, "rating_dialog_count") > 0) {
            return;
        }
        if (android.text.format.DateUtils.isToday(SpUtils.getLong(this, "hoda_rating_dialog_pop_today"))) {
            return;
        }
        Disposable disposable = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> showRatingDialog(period, tick));
        // The timer's disposable is kept in the activity's disposables collection alongside the
        // network subscriptions.
        disposables.add(disposable);
    }

    /**
     * The timer tick value is not used; only the duration is forwarded.
     */
    private void showRatingDialog(long period, Long tick) throws Exception {
        RatingDialog.showIfNeeded(this, period);
    }

    /**
     * A null or empty list keeps the list hidden and sets the busy tip. Otherwise the list is
     * shown in a two-column grid with a different tip and a title.
     */
    public final void updateRecommendView() {
        if (AppUtils.isEmpty(recommendUsers)) {
            listContainer.setVisibility(View.GONE);
            tipsView.setText(R.string.hoda_str_call_user_busy_now);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.hoda_str_dialog_video_busy_with_person);
            listTitleView.setText(R.string.hoda_str_more_anchors);
            MultiTypeAdapter adapter = new MultiTypeAdapter(recommendUsers);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            UserShowBinder recommendAdapter = new UserShowBinder(this, 15);
            // When the binder signals back, this page is finished.
            recommendAdapter.setOnBackListener(this::finish);
            adapter.register(HodaUserShowBean.class, recommendAdapter);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three clickable views registered in initViews; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_followed:
                //关注某人
                followUser();
                break;
            case R.id.btn_open:
                finish();
                break;
            case R.id.btn_report:
                //举报
                new ViolationReportDialog(this, getLocalClassName(), viewedId).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page tracker is notified on every resume, not only the first.
        PageTracker.onPageResume(this);
    }
}
