/*
 * Shows an incoming video-call screen for the robot identified by the intent extras that launch
 * puts in. onCreate starts a 60-second timer, reads the extras and binds the buttons, plays the
 * caller's video, fetches the caller's profile for display, and asks for camera and microphone
 * permission. Answering only opens a VIP confirmation whose confirm action is empty. Rejecting and
 * the timer both go through finishDelayed, whose finishing flag lets only the first of them
 * schedule hangUpAndFinish. That path posts the optional reply once, guarded by responseSent,
 * sends a call status and finishes.
 */
package com.mivovik.chat.hoda.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.chat.hoda.videoplayer.widget.JZMediaExo;
import com.chat.hoda.videoplayer.widget.JzStdAssert;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtra;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtraResponse;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import cn.jzvd.JZDataSource;

import app.garnotia.api.CommonApi;
import app.ui.dialog.MessageDialog;
import app.garnotia.main.core.dialog.VipDialog;
import app.garnotia.main.core.utils.message.CallStatusHelper;
import app.garnotia.main.core.utils.message.MessageAnswerHelper;
import app.garnotia.main.core.utils.ActivityLifecycleHelper;
import app.util.AppUtils;
import app.chat.util.GsonUtils;
import app.garnotia.main.core.utils.event.EventRegistry;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import g.hoda.app.core.util.VideoPlayerManager;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HodaMockCalleeAct extends HodaBaseActivity {
    /**
     * Read from the intent with a default of 0; used as the profile lookup key, the uid written
     * into the fetched profile, and the target id for the call status and reply message.
     */
    public long robotId;
    public CommonApi videoService;
    public String videoUrl;
    /**
     * JSON for HodaMessageExtra; when null or empty, sendAnswerResponse posts nothing.
     */
    public String extra; // 支持模拟回复
    public ImageView answerButton;
    public ImageView rejectButton;
    public ImageView animationView; // 加载动画

    /**
     * Returns silently when robotId is not positive or videoUrl is empty, so launch(0, url, null)
     * opens nothing. The intent is started from the application object rather than an activity,
     * which is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void launch(long robotId, String videoUrl, String extra) {
        if (robotId <= 0 || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent(HodaApp.instance, HodaMockCalleeAct.class);
        intent.putExtra("robotId", robotId)
                .putExtra("videoUrl", videoUrl)
                .putExtra("extra", extra)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    /**
     * Set once by finishDelayed and never reset, so at most one delayed hang-up is ever scheduled
     * by this screen.
     */
    public volatile boolean finishing = false;

    /**
     * Synchronized together with the flag so a reject tap and the timeout arriving together cannot
     * both schedule a hang-up; the later call's delay is dropped. Example: reject at 10 s
     * schedules the hang-up at 10.5 s, and the timer at 60 s then returns early. Posting on
     * rejectButton runs the hang-up on the main thread, so readIntentExtras must already have
     * bound that view.
     */
    public final synchronized void finishDelayed(long delay) {
        if (finishing) {
            return;
        }
        finishing = true;
        rejectButton.postDelayed(() -> hangUpAndFinish(), delay);
    }

    /**
     * hangUp posts the reply and status, shows a toast and calls closeDelayed(500); finish() is
     * then called straight away as well.
     */
    private void hangUpAndFinish() {
        hangUp(HodaVideoCallStatusMessage.Status.MY_HANG_UP);
        finish();
    }

    /**
     * The tick value is ignored; together with the 1500 ms delay the hang-up lands about 61.5 s
     * after onCreate.
     */
    private void onCallTimeout(Long tick) throws Exception {
        // 60 秒超时，1.5 秒后关闭页面
        finishDelayed(1500);
    }

    private void onRejectClick(View view) {
        // Disabling the button stops further taps; finishDelayed would ignore them anyway.
        view.setEnabled(false);
        finishDelayed(500);
    }

    private void onAnswerClick(View view) {
        // Nothing here joins a call or stops the 60-second timer, so the screen still times out
        // after the dialog.
        VipDialog.showVipConfirm(this, R.string.hd_str_open_vip_bottom_subtitle, () -> {
        });
    }

    /**
     * Opens the app's permission settings with request code 1; onActivityResult asks for the
     * permissions again when that code comes back.
     */
    private void requestCameraPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(1);
    }

    /**
     * A permanent denial shows a dialog whose confirm opens settings; any other denial asks again
     * at once, so the prompt repeats until granted or permanently denied.
     */
    private void onPermissionResult(List deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            MessageDialog.showWithConfirm(this, R.string.hoda_str_ungranted_record_camera_permission, this::requestCameraPermission);
        } else {
            requestPermissions();
        }
    }

    /**
     * Set before any other check in sendAnswerResponse, so the reply logic runs at most once even
     * when extra is empty.
     */
    public volatile boolean responseSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_mock_call_callee);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Started before anything else, so the timeout runs even if later setup steps fail.
        // readIntentExtras must precede setupVideoPlayer and loadUserInfo, which use videoUrl,
        // videoService and robotId.
        startTimeout();
        ActivityLifecycleHelper.getInstance().register(this);

        readIntentExtras();
        loadLoadingAnimation();
        setupVideoPlayer();
        loadUserInfo();
        requestPermissions();
    }

    public final void loadLoadingAnimation() {
        animationView = findViewById(R.id.animation);
        HodaImageLoadUtil.loadImage(this, animationView, R.mipmap.hoda_ic_home_rv_video_loading);
    }

    public final void startTimeout() {
        // The timer emits off the main thread, so observeOn moves the callback to the main thread
        // before finishDelayed posts to a view; the Disposable goes into the base activity's
        // compositeDisposable.
        Disposable disposable = Observable.timer(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCallTimeout);
        compositeDisposable.add(disposable);
    }

    public final void readIntentExtras() {
        robotId = getIntent().getLongExtra("robotId", 0);
        videoUrl = getIntent().getStringExtra("videoUrl");
        extra = getIntent().getStringExtra("extra");

        // Must be created before loadUserInfo, which calls searchAnchor on it.
        videoService = HodaRetrofitUtil.getInstance().create(CommonApi.class);

        rejectButton = findViewById(R.id.iv_reject);
        rejectButton.setOnClickListener(this::onRejectClick);

        answerButton = findViewById(R.id.iv_answer);
        answerButton.setOnClickListener(this::onAnswerClick);

        // 呼叫中动画
        ImageView ivWebp = findViewById(R.id.iv_webp);
        HodaImageLoadUtil.loadImage(this, ivWebp, R.mipmap.hoda_ic_callee_or_calling_anim);
    }

    public final void setupVideoPlayer() {
        // Playback is routed through a proxy URL for videoUrl, looping is off so completion fires
        // once, and the view is disabled so taps cannot control it. onPlaying hides the loading
        // image; completion or error swaps mockBg for the calling animation. Playback starts 1500
        // ms after setup.
        JzStdAssert jzvd = findViewById(R.id.jzvd);
        jzvd.setStateCallBack(new JzStdAssert.StateCallBack() {
            @Override
            public void onPlaying() {
                jzvd.changeUiToPlayingClear();
                hideAnimation();
            }

            @Override
            public void onCompletion() {
                switchToWebp();
            }

            @Override
            public void onError() {
                switchToWebp();
            }
        });
        String proxyUrl = VideoPlayerManager.getProxy(this).getProxyUrl(videoUrl);
        jzvd.setUp(new JZDataSource(proxyUrl, ""), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);

        jzvd.jzDataSource.looping = false;
        jzvd.setEnabled(false);

        jzvd.postDelayed(() -> {
            jzvd.startVideo();
        }, 1500);
    }

    public final void hideAnimation() {
        // Depends on loadLoadingAnimation having assigned animationView, which onCreate does
        // before setupVideoPlayer.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hoda_anim_fade_out_disappear);
        animationView.setAnimation(animation);
        animationView.setVisibility(View.GONE);
    }

    /**
     * 切换来电动画
     */
    public final void switchToWebp() {
        // Called from both onCompletion and onError; each call looks the views up again and
        // restarts their animations.
        View mockBg = findViewById(R.id.mockBg);
        mockBg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hoda_anim_fade_out_home_video));
        mockBg.setVisibility(View.GONE);

        View mockWebp = findViewById(R.id.mockWebp);
        mockWebp.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hoda_anim_fade_in_webp));
        mockWebp.setVisibility(View.VISIBLE);
    }

    public final void sendAnswerResponse() {
        // Example: extra with answerNeeded 1 and an empty msgId posts the response on the
        // hoda_insert_a_response_message bus but skips markAnswered, which needs both a non-empty
        // msgId and a non-null sid. The response carries answerItem2, replyItem2, robotId as a
        // string, an empty string and 0.
        if (responseSent) {
            return;
        }
        responseSent = true;
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        HodaMessageExtra messageExtra = GsonUtils.getInstance().fromJson(extra, HodaMessageExtra.class);
        if (messageExtra.getAnswerNeeded() == 0) {
            // 无需回复
            return;
        }
        HodaMessageExtraResponse response = new HodaMessageExtraResponse(messageExtra.getAnswerItem2(), messageExtra.getReplyItem2(), String.valueOf(robotId), "", 0L);
        LiveEventBus.get("hoda_insert_a_response_message").post(response);
        if (!TextUtils.isEmpty(messageExtra.getMsgId()) && messageExtra.getSid() != null) {
            MessageAnswerHelper.markAnswered(messageExtra.getMsgId(), messageExtra.getSid(), null);
        }
    }

    /**
     * Errors and onComplete are ignored, leaving the caller fields as laid out. On success the uid
     * is overwritten with robotId before display.
     */
    public final void loadUserInfo() {
        this.addSubscription(videoService.searchAnchor(robotId), new DisposableObserver<HodaBaseBean<HodaUserInfo>>() {
            @Override
            public void onError(Throwable e) {
                // do not care
            }

            @Override
            public void onNext(HodaBaseBean<HodaUserInfo> response) {
                if (response.isSuccess()) {
                    HodaUserInfo data = response.getData();
                    data.setUid(robotId);
                    showUserInfo(data);
                } else {
                    // A non-success result shows the server message and leaves the layout's
                    // default name, avatar and age in place.
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onComplete() {
                // do not care
            }
        });
    }

    /**
     * A grant needs no action on this screen; only denials are handled, through
     * onPermissionResult.
     */
    public final void  requestPermissions() {
        PermissionRequest request = AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        request.onGranted(list -> { /*granted, do nothing*/});
        request.onDenied(this::onPermissionResult);
        request.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        EventRegistry.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityLifecycleHelper.getInstance().unregister();
    }

    public final void hangUp(HodaVideoCallStatusMessage.Status status) {
        // The pending reply is posted first, so rejecting or timing out still inserts it when
        // extra asks for one.
        sendAnswerResponse();
        // The status goes to robotId as a string with fixed "0" and 0 arguments. MY_HANG_UP picks
        // the call-end tip below, any other status the caller-cancel tip; hangUpAndFinish passes
        // only MY_HANG_UP.
        CallStatusHelper.sendCallStatus(String.valueOf(robotId), status.getStatus(), "0", 0);
        // 提示
        AppUtils.showToast(getString(status == HodaVideoCallStatusMessage.Status.MY_HANG_UP ?
                R.string.hoda_str_call_end_tips : R.string.hoda_str_call_caller_cancel_tips));
        closeDelayed(500);
    }

    public final void showUserInfo(HodaUserInfo user) {
        // 头像
        HodaHeadImageView ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatar.setAvatar(user.getAvatar(), user.getAvatarFrameId());
        // 昵称
        TextView tvNickName = findViewById(R.id.tv_nickname);
        tvNickName.setText(user.getNickName());
        // 性别和年龄
        ImageView ivGender = findViewById(R.id.tv_user_gender_icon);
        TextView tvAge = findViewById(R.id.tv_user_age);
        LinearLayout layoutGAge = findViewById(R.id.layout_gender_age);
        // The age is shown as a plain number, while the icon and background below are the female
        // ones whatever the profile holds.
        tvAge.setText(String.valueOf(user.getAge()));
        ivGender.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.hoda_ic_gender_female));
        layoutGAge.setBackground(ContextCompat.getDrawable(this, R.drawable.hoda_bg_shape_corner_gender_age_female));
    }

    /**
     * With back ignored, the screen leaves only through reject or the timeout.
     */
    @Override
    public void onBackPressed() {
        //禁止返回键
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 is the one requestCameraPermission uses, so returning from
                // settings checks the permissions again.
                requestPermissions();
                break;
            default:
        }
    }
}
