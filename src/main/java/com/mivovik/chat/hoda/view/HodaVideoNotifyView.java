/*
 * Drives a floating video-call card through two timer loops. The fetch loop, started by restart
 * through scheduleRetry, asks CallApi for a notify payload; with showType 0 the payload goes to a
 * shared model's LiveData, otherwise the clip is pre-cached, saved as a mock-video record and the
 * next fetch is scheduled with growing delays for up to 15 rounds. The mock-call loop posts a
 * delayed LiveEventBus event to its own observer every 75 to 109 seconds and, when the balance is
 * low and conditions allow, forwards this user's first cached mock video to another event channel.
 * show fills the card and plays the clip; closing, error or completion call hideAndScheduleNext,
 * which hides it and queues the next fetch. All timers and requests share one CompositeDisposable,
 * and the static videoNotifyShowing flag is shared by all instances.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import cn.jzvd.Jzvd;

import com.chat.hoda.videoplayer.widget.JZMediaExo;
import com.chat.hoda.videoplayer.widget.JzStdAssert;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.base.HodaBasicData;
import com.mivovik.chat.hoda.bean.call.HodaVideoNotifyInfo;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtra;
import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import cn.jzvd.JZDataSource;

import com.danikula.videocache.HttpProxyCacheServer;
import app.garnotia.api.CallApi;
import app.util.AppUtils;
import app.chat.util.GsonUtils;
import app.util.SessionManager;
import g.hoda.app.core.util.VideoPlayerManager;
import g.hoda.app.core.util.db.DbHelper;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class HodaVideoNotifyView extends ConstraintLayout {

    public JzStdAssert videoPlayer;

    public TextView tvTips;

    public ImageView btnCall;

    public ImageView btnClose;

    public TextView tvNickname;

    public TextView tvUserAge;

    public ImageView animationView;

    public CallApi api;

    /**
     * Set by show and read by the call and profile taps, which do nothing until the first show.
     */
    public HodaVideoNotifyInfo notifyInfo;

    /**
     * Counts completed shows and saved mock videos; it selects the retry delay in scheduleRetry
     * and the tips string in show, and is passed before its increment.
     */
    public int showCount = 0;

    public final Random random = new Random();
    /**
     * Holds the fetch subscription and every retry timer; onRetryDelayElapsed clears it, which
     * also cancels any other pending timer, so overlapping schedules end in a single fetch.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public HodaVideoNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HodaVideoNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated before initViews so its findViewById calls find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.hoda_lyt_video_notify, this, true);

        initVideoPlayer();

        initViews();
    }

    public final void initViews() {

        api = HodaRetrofitUtil.getInstance().create(CallApi.class);
        // The context must be a LifecycleOwner or the cast throws; this observer receives the
        // delayed events that scheduleMockVideoCall posts, closing that loop.
        LiveEventBus.get("HODA_MockVideoCall")
                .observe((LifecycleOwner) getContext(), this::onMockVideoCall);

        videoPlayer = findViewById(R.id.jzvd);
        tvTips = findViewById(R.id.tv_tips);
        btnCall = findViewById(R.id.btn_call);
        btnClose = findViewById(R.id.btn_close);
        tvNickname = findViewById(R.id.tv_nickname);
        tvUserAge = findViewById(R.id.tv_user_age);
        animationView = findViewById(R.id.animation);

        HodaImageLoadUtil.loadImage(getContext(), animationView, R.mipmap.hoda_ic_home_rv_video_loading);
        HodaImageLoadUtil.loadImage(getContext(), btnCall, R.mipmap.hoda_ic_homepage_video_show);

        btnClose.setOnClickListener(this::onCloseClick);
        btnCall.setOnClickListener(this::onCallClick);
        findViewById(R.id.v_main).setOnClickListener(this::onProfileClick);
    }

    private void onProfileClick(View view) {
        if (notifyInfo == null) {
            return;
        }
        HodaUserSelfAct.start(notifyInfo.getUid(), HodaOnlineEnum.ONLINE.getValue(), notifyInfo.getAvatar(), notifyInfo.getNickName(), notifyInfo.getAvatarFrameId());
    }

    private void onCallClick(View view) {
        if (notifyInfo == null) {
            return;
        }
        HodaVideoCallerAct.start(
                getContext(),
                HodaOnlineEnum.ONLINE.getValue(),
                notifyInfo.getUid(),
                notifyInfo.getAvatar(),
                notifyInfo.getNickName(),
                notifyInfo.getAge(),
                notifyInfo.getGender(),
                notifyInfo.getAvatarFrameId()
        );
    }

    private void onCloseClick(View view) {
        hideAndScheduleNext();
    }

    public final void initVideoPlayer() {
        // The shared player manager is initialized once and then bound to each view's context.
        if (!VideoPlayerManager.getInstance().isInitialized()) {
            VideoPlayerManager.getInstance().init();
        }
        VideoPlayerManager.getInstance().bind(getContext());
    }

    public final void requestNotifyInfo() {
        HodaBasicData basicData = SessionManager.getInstance().getBasicData();
        // Do-not-disturb mode together with a balance under 60 skips the fetch and retries in 60
        // seconds (count -1).
        if (TextUtils.equals(basicData.getDontDisturbMode(), "opened")
                && SessionManager.getInstance().getUserInfo().getBalance() < 60) {
            scheduleRetry(-1);
            return;
        }
        // retry(1) resubscribes once, so onError runs only after two failed attempts.
        Disposable disposable = api.fetchMockCallVideo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retry(1L)
                .subscribeWith(new DisposableObserver<HodaBaseBean<HodaVideoNotifyInfo>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(HodaBaseBean<HodaVideoNotifyInfo> baseBean) {
                        HodaVideoNotifyInfo info = baseBean.getData();
                        // Needs a successful response, non-null data and an existing shared model;
                        // anything else falls to the 60 second retry below.
                        if (baseBean.isSuccess() && info != null && HodaFeedBackImageView.getModelHoda() != null) {
                            if (info.getShowType() == 0) {
                                // Hands the payload to the model's LiveData and schedules no retry
                                // here, so the fetch loop pauses until show fails,
                                // hideAndScheduleNext runs or restart is called.
                                HodaFeedBackImageView.getModelHoda().getNotifyInfo().postValue(info);
                            } else {
                                HttpProxyCacheServer proxy = VideoPlayerManager.getProxy(HodaApp.instance);
                                String newUrl = "";
                                if (proxy != null) {
                                    newUrl = proxy.getProxyUrl(info.getVideoUrl());
                                }
                                // Starts caching the clip through the proxy so
                                // checkMockVideoMessages can later find it cached.
                                VideoPlayerManager.preload(newUrl);

                                // Stored with fromType 0, with the reply and answer fields
                                // serialized as JSON into extra.
                                HodaMockVideoMessageDb db = new HodaMockVideoMessageDb();
                                db.setUrl(info.getVideoUrl());
                                db.setUid(info.getUid());
                                db.setMyUid(SessionManager.getInstance().getUserInfo().getUid());
                                db.setReceivedTime(System.currentTimeMillis());
                                db.setFromType(0);
                                HodaMessageExtra extra = new HodaMessageExtra();
                                extra.setReplyItem2(info.getReplyItem2());
                                extra.setReplyItem1(info.getReplyItem1());
                                extra.setAnswerItem1(info.getAnswerItem1());
                                extra.setAnswerItem2(info.getAnswerItem2());
                                extra.setAnswerNeeded(info.getAnswerNeeded());
                                extra.setMsgId(info.getMsgId());
                                extra.setSid(info.getSid());
                                db.setExtra(GsonUtils.getInstance().toJson(extra));
                                DbHelper.saveMockVideo(db);

                                // Post-increment: the first save passes 0 (a 15 s wait) and leaves
                                // showCount at 1.
                                scheduleRetry(showCount++);
                            }
                            return;
                        }
                        scheduleRetry(-1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        scheduleRetry(-1);
                    }
                });
        disposables.add(disposable);
    }

    public void show(HodaVideoNotifyInfo info) {
        // A card already visible is treated like bad input: nothing changes and the next fetch
        // waits 60 seconds.
        if (info == null || getContext() == null || videoPlayer == null
                || tvNickname == null || btnCall == null || btnClose == null || getVisibility() == VISIBLE) {
            scheduleRetry(-1);
            return;
        }

        // Static, so checkMockVideoMessages in any instance sees the card as showing.
        videoNotifyShowing = true;

        VideoPlayerManager.getInstance().prepare(getContext());

        notifyInfo = info;

        animationView.setVisibility(VISIBLE);
        tvNickname.setText(info.getNickName());
        // Odd counts show the notify tips and even counts the callee tips, so the text alternates
        // as hideAndScheduleNext bumps showCount.
        tvTips.setText(showCount % 2 == 1 ? R.string.hoda_str_video_notify_tips : R.string.hoda_str_call_video_callee_tips);
        tvUserAge.setText(String.valueOf(info.getAge()));
        videoPlayer.setStateCallBack(new JzStdAssert.StateCallBack() {
            @Override
            public void onVideoReady() {
                animationView.setVisibility(INVISIBLE);
            }

            @Override
            public void onVideoError() {
                // Both error and completion close the card and queue the next fetch, after 2 s and
                // 3.5 s respectively.
                videoPlayer.postDelayed(this::hideAfterShortDelay, 2000);
            }

            @Override
            public void onVideoComplete() {
                videoPlayer.postDelayed(this::hideAfterLongDelay, 3500);
            }



            private void hideAfterShortDelay() {
                hideAndScheduleNext();
            }

            private void hideAfterLongDelay() {
                hideAndScheduleNext();
            }
        });
        JZDataSource videoSource = new JZDataSource(notifyInfo.getVideoUrl(), "");
        videoPlayer.setUp(videoSource, PLAYER_INDEX, JZMediaExo.class);
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);

        // No looping, so onVideoComplete fires at the clip's end and leads to hideAndScheduleNext.
        videoPlayer.jzDataSource.looping = false;
        videoPlayer.setEnabled(false);
        // Playback starts 1.5 s after setup, while the loading image stays up until onVideoReady.
        videoPlayer.postDelayed(this::playVideo, 1500);

        // The animation is attached before the visibility change so it plays as the card appears;
        // hideAndScheduleNext does the same with the other animation.
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hoda_anim_video_notify_out));
        setVisibility(VISIBLE);
    }

    private void playVideo() {
        videoPlayer.startVideo();
    }

    public final void hideAndScheduleNext() {
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hoda_anim_video_notify_in));
        setVisibility(INVISIBLE);
        // Releases every Jzvd player, not only this card's.
        Jzvd.releaseAllVideos();
        // With showCount at 0, 1 or 2 the next fetch waits 15, 30 or 45 s; from 15 on none is
        // scheduled.
        scheduleRetry(showCount++);
        videoNotifyShowing = false;
    }

    public final void scheduleMockVideoCall() {
        // nextInt(35) gives 0 to 34, so the wait is 75 to 109 seconds.
        int waitSeconds = random.nextInt(35) + 75;
        LiveEventBus.get("HODA_MockVideoCall").postDelay("mock video", waitSeconds * 1000);
    }

    private void onMockVideoCall(Object event) {
        checkMockVideoMessages();
    }

    public final void checkMockVideoMessages() {
        HodaBasicData basicData = SessionManager.getInstance().getBasicData();
        // Proceeds only with a balance under 60 and do-not-disturb off; otherwise it just
        // reschedules.
        if (!(SessionManager.getInstance().getUserInfo().getBalance() < 60) || TextUtils.equals(basicData.getDontDisturbMode(), "opened")) {
            scheduleMockVideoCall();
            return;
        }
        // When HodaApp.activityCount is 0 or below the round is skipped as well.
        if (HodaApp.activityCount.get() <= 0) {
            scheduleMockVideoCall();
            return;
        }
        List<HodaMockVideoMessageDb> messages = DbHelper.queryMockVideos(1);// 优先使用类型为 1 的模拟视频
        if (AppUtils.isEmpty(messages)) {
            messages = DbHelper.queryMockVideos(0);
        }

        for (HodaMockVideoMessageDb item : messages) {
            // Records saved for another account are skipped.
            if (!SessionManager.getInstance().getUserInfo().getUid().equals(item.getMyUid())) {
                continue;
            }
            // 视频未缓存时先触发缓存，跳过该条
            HttpProxyCacheServer proxy = VideoPlayerManager.getProxy(HodaApp.instance);
            // An uncached clip is only queued for caching and skipped this round; with a null
            // proxy the getProxyUrl call throws and the catch skips it too.
            if (proxy == null || !proxy.isCached(item.getUrl())) {
                try {
                    VideoPlayerManager.preload(proxy.getProxyUrl(item.getUrl()));
                    continue;
                } catch (Exception e) {
                    continue;
                }
            }
            // Posts only when no card is showing and the current activity name contains none of
            // these words; either way the loop stops at the first cached record of this user, so
            // at most one is posted per round.
            if (!videoNotifyShowing
                    && !HodaApp.currentActivityName.contains("Mock")
                    && !HodaApp.currentActivityName.contains("Video")
                    && !HodaApp.currentActivityName.contains("VipCenter")
                    && !HodaApp.currentActivityName.contains("DiamondCenter")) {
                LiveEventBus.get("hd_message_download_virtual_video_success", HodaMockVideoMessageDb.class).post(item);
            }
            break;
        }

        // Every path through this method ends in one reschedule, which keeps the loop running.
        scheduleMockVideoCall();
    }

    private void onRetryDelayElapsed(Long tick) throws Exception {
        // Clearing disposes the finished timer, any other pending one and any earlier request
        // before the new fetch starts.
        disposables.clear();
        requestNotifyInfo();
    }

    // 次数 0、1、2 分别延迟 15、30、45 秒，其余（含负数）延迟 60 秒；达到 15 次后不再请求
    public void scheduleRetry(int showCount) {
        int retryAfterSeconds;
        if (showCount == 0) {
            retryAfterSeconds = RETRY_INTERVAL_1ST;
        } else if (showCount == 1) {
            retryAfterSeconds = RETRY_INTERVAL_2ND;
        } else if (showCount == 2) {
            retryAfterSeconds = RETRY_INTERVAL_3RD;
        } else {
            retryAfterSeconds = RETRY_INTERVAL_NORMAL;
        }
        // Checked after the delay is chosen; once the count reaches 15 the fetch loop stops until
        // restart schedules again.
        if (showCount >= RETRY_MAX_COUNT) {
            return;
        }

        Disposable intervalDisposable = Observable.timer(retryAfterSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRetryDelayElapsed);
        disposables.add(intervalDisposable);
    }

    public void restart() {
        // Passes 0 for a 15 s first fetch without resetting the showCount field, and starts the
        // mock-call loop alongside.
        scheduleRetry(0);
        scheduleMockVideoCall();
    }

    /**
     * Shared by all instances; show sets it and hideAndScheduleNext clears it.
     */
    public static boolean videoNotifyShowing = false;

    private static final int PLAYER_INDEX = 0;
    private static final int RETRY_MAX_COUNT = 15;
    private static final int RETRY_INTERVAL_1ST = 15;
    private static final int RETRY_INTERVAL_2ND = 30;
    private static final int RETRY_INTERVAL_3RD = 45;
    private static final int RETRY_INTERVAL_NORMAL = 60;
}
