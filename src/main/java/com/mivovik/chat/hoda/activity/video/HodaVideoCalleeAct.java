/*
 * Shows an incoming one-to-one video call from a caller whose details arrive as intent extras from
 * launch. onCreate reads the extras, registers a CallManager listener, binds the views with both
 * buttons disabled, asks for camera and microphone permission, and fetches the caller's video. A
 * permission grant enables the buttons and starts the local camera preview through
 * LocalVideoManager. Answering checks the balance and asks CallManager to join; its onAccepted
 * callback then runs acceptCall, which on success sets accepted and opens HodaVideoViewAct, so
 * onDestroy skips releasing the local video. Rejecting calls rejectCall and, on success, notifies
 * CallManager and closes.
 */
package com.mivovik.chat.hoda.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.chat.hoda.videoplayer.widget.JZMediaExo;
import com.chat.hoda.videoplayer.widget.JzStdAssert;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaAnchorVideoInfo;
import com.mivovik.chat.hoda.bean.call.HodaCallChannelBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaErrorCodeEnum;
import com.mivovik.chat.hoda.bean.enums.user.HodaGenderEnum;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import cn.jzvd.JZDataSource;

import app.garnotia.api.CallApi;
import app.ui.dialog.MessageDialog;
import app.garnotia.main.core.dialog.VipDialog;
import app.garnotia.main.core.call.CallManager;
import app.garnotia.main.core.call.LocalVideoManager;
import app.garnotia.main.core.utils.ActivityLifecycleHelper;
import app.util.AppUtils;
import app.garnotia.main.core.utils.user.UserSession;
import app.garnotia.main.core.utils.event.EventRegistry;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import g.hoda.app.core.util.VideoPlayerManager;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

public class HodaVideoCalleeAct extends HodaBaseActivity {

    /**
     * Read with a default of 0 and sent to both acceptCall and rejectCall.
     */
    public Long channelId;
    public Long callerId;
    public String callerAvatar;
    public String callerNickName;
    public String calleeToken;
    public int callerAge;
    public int callerGender;
    public String avatarFrameId;
    public CallApi videoService;
    public FrameLayout mockBg;
    public ImageView answerButton;
    public ImageView rejectButton;
    public ImageView animationView; // 加载动画
    /**
     * Set only when the server confirms acceptCall; onDestroy releases LocalVideoManager only
     * while it is false.
     */
    public boolean accepted = false;

    public static void launch(Long videoChannelId, Long callerId, String callerAvatar, String callerNickName, String calleeToken, int callerAge, int callerGender, String avatarFrameId) {
        Intent intent = new Intent(HodaApp.instance, HodaVideoCalleeAct.class);
        intent.putExtra("channelId", videoChannelId)
                .putExtra("callerId", callerId)
                .putExtra("callerAvatar", callerAvatar)
                .putExtra("callerNickName", callerNickName)
                .putExtra("calleeToken", calleeToken)
                .putExtra("callerAge", callerAge)
                .putExtra("callerGender", callerGender)
                .putExtra("avatarFrameId", TextUtils.isEmpty(avatarFrameId) ? "" : avatarFrameId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    private void onRejectClick(View view) {
        // Stays disabled until endCall's request finishes; its error, non-token failure and
        // onComplete paths enable it again.
        rejectButton.setEnabled(false);
        endCall();
    }

    private void onAnswerClick(View view) {
        // A balance of 59 shows the VIP tip and leaves answer enabled; 60 or more disables answer
        // and asks CallManager to join. The server-side accept happens only later, when
        // CallManager reports onAccepted.
        if (UserSession.getUserInfo().getBalance() < 60) {
            VipDialog.showVipTip(this, R.string.hd_str_open_vip_bottom_subtitle);
            return;
        }
        answerButton.setEnabled(false);
        CallManager.getInstance().joinCall(callerId, channelId);
    }

    private void requestCameraPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(1);
    }

    private void onPermissionGranted(List grantedPermissions) {
        // The buttons start disabled in bindViews and are enabled only here, so without both
        // permissions neither answer nor reject can be tapped. The preview is prepared, given its
        // container, then started, in that order.
        rejectButton.setEnabled(true);
        answerButton.setEnabled(true);
        FrameLayout cameraView = findViewById(R.id.container_local_video);
        LocalVideoManager.getInstance().prepare();
        LocalVideoManager.getInstance().setupView(this, cameraView);
        LocalVideoManager.getInstance().startPreview();
    }

    private void onPermissionDenied(List deniedPermissions) {
        // A permanent denial offers the settings screen through the dialog; any other denial
        // repeats the request at once.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            MessageDialog.showWithConfirm(this, R.string.hoda_str_ungranted_record_camera_permission, this::requestCameraPermission);
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_video_callee);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        channelId = getIntent().getLongExtra("channelId", 0);
        callerId = getIntent().getLongExtra("callerId", 0);
        callerAvatar = getIntent().getStringExtra("callerAvatar");
        callerNickName = getIntent().getStringExtra("callerNickName");
        // Missing extras fall back to a female gender and the app's default age.
        callerGender = getIntent().getIntExtra("callerGender", HodaGenderEnum.FEMALE.getValue());
        callerAge = getIntent().getIntExtra("callerAge", AppUtils.getDefaultAge());
        avatarFrameId = getIntent().getStringExtra("avatarFrameId");
        calleeToken = getIntent().getStringExtra("calleeToken");

        videoService = HodaRetrofitUtil.getInstance().create(CallApi.class);
        ActivityLifecycleHelper.getInstance().register(this);
        View statusView = findViewById(R.id.v_status);
        // Each tap alternates the status view between fullscreen and layout-fullscreen flags.
        // Example: the initial visible state goes to fullscreen, fullscreen goes to
        // layout-fullscreen, and layout-fullscreen goes back to fullscreen.
        statusView.setOnClickListener(v -> {
            if (statusView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN && statusView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE) {
                statusView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                statusView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });

        registerCallListener();
        // bindViews must run before requestPermissions and loadAnchorVideoInfo, whose callbacks
        // use the buttons, mockBg and animationView it assigns.
        bindViews();
        requestPermissions();
        loadAnchorVideoInfo();
    }

    public final void loadAnchorVideoInfo() {
        // A network error is ignored and shows neither the video nor the animation. A failure
        // result, null data or empty video URL falls back to the calling animation alone.
        this.addSubscription(videoService.fetchAnchorVideo(callerId), new DisposableObserver<HodaBaseBean<HodaAnchorVideoInfo>>() {
            @Override
            public void onError(Throwable e) {
                // do not care
            }

            @Override
            public void onNext(HodaBaseBean<HodaAnchorVideoInfo> response) {
                if (!response.isSuccess() || response.getData() == null || TextUtils.isEmpty(response.getData().getVideoUrl())) {
                    showWebp();
                    return;
                }
                showVideoInfo(response.getData());
            }

            @Override
            public void onComplete() {
                // do not care
            }
        });
    }

    public final void showVideoInfo(HodaAnchorVideoInfo videoInfo) {
        // mockBg is shown and the loading image set before playback, which uses a proxy URL, does
        // not loop, ignores taps, and starts 1500 ms later. onPlaying hides the loading image;
        // completion or error hides mockBg and shows the calling animation.
        mockBg.setVisibility(View.VISIBLE);
        HodaImageLoadUtil.loadImage(this, animationView, R.mipmap.hoda_ic_home_rv_video_loading);
        JzStdAssert jzvd = findViewById(R.id.jzvd);
        jzvd.setStateCallBack(new JzStdAssert.StateCallBack() {
            @Override
            public void onPlaying() {
                jzvd.changeUiToPlayingClear();
                hideLoadingAnimation();
            }

            @Override
            public void onCompletion() {
                hideMockBgShowWebp();
            }

            @Override
            public void onError() {
                hideMockBgShowWebp();
            }
        });
        String proxyUrl = VideoPlayerManager.getProxy(this).getProxyUrl(videoInfo.getVideoUrl());
        jzvd.setUp(new JZDataSource(proxyUrl, ""), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);

        jzvd.jzDataSource.looping = false;
        jzvd.setEnabled(false);

        jzvd.postDelayed(() -> {
            jzvd.startVideo();
        }, 1500);
    }

    public final void hideLoadingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hoda_anim_fade_out_disappear);
        animationView.setAnimation(animation);
        animationView.setVisibility(View.GONE);
    }

    public final void hideMockBgShowWebp() {
        // Fades mockBg out before showWebp fades the calling animation in.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hoda_anim_fade_out_home_video);
        mockBg.setAnimation(animation);
        mockBg.setVisibility(View.GONE);
        showWebp();
    }

    public final void showWebp() {
        View mockWebp = findViewById(R.id.mockWebp);
        mockWebp.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hoda_anim_fade_in_webp));
        mockWebp.setVisibility(View.VISIBLE);
    }

    public final void requestPermissions() {
        PermissionRequest request = AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        request.onGranted(this::onPermissionGranted);
        request.onDenied(this::onPermissionDenied);
        request.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                requestPermissions();
                break;
            default:
        }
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
        // The camera is left running once the call is accepted. Clearing the CallManager listener
        // keeps later cancel or accept events from reaching this destroyed screen.
        if (!accepted) {
            LocalVideoManager.getInstance().release();
        }
        ActivityLifecycleHelper.getInstance().unregister();
        CallManager.getInstance().setListener(null);
    }

    public final void registerCallListener() {
        // Both callbacks move to the main thread with runOnUiThread because their handlers show
        // toasts and update views.
        CallManager.getInstance().setListener(new CallManager.CallListener() {
            @Override
            public void onCanceled() {
                runOnUiThread(() -> handleCanceled());
            }

            @Override
            public void onAccepted() {
                runOnUiThread(() -> acceptFromCaller());
            }
        });
    }

    public final void endCall() {
        // 1v1 挂断
        this.addSubscription(videoService.rejectCall(channelId), new DisposableObserver<HodaBaseBean<HodaCallChannelBean>>() {
            @Override
            public void onError(Throwable e) {
                rejectButton.setEnabled(true);
            }

            @Override
            public void onNext(HodaBaseBean<HodaCallChannelBean> closeChannelBean) {
                if (closeChannelBean.isSuccess()) {
                    CallManager.getInstance().notifyEnded();
                    AppUtils.showToast(getString(R.string.hoda_str_call_end_tips));
                    closeDelayed(500);
                } else {
                    if (closeChannelBean.getCode() == HodaErrorCodeEnum.TOKEN_INVALID.getCode()) {
                        MessageDialog.showTokenInvalidDialog(HodaVideoCalleeAct.this);
                    } else {
                        rejectButton.setEnabled(true);
                        AppUtils.showToast(closeChannelBean.getMsg());
                    }
                }
            }

            @Override
            public void onComplete() {
                rejectButton.setEnabled(true);
            }
        });
    }

    private void handleCanceled() {
        AppUtils.showToast(getString(R.string.hoda_str_call_hangup_tips));
        closeDelayed(500);
    }

    private void acceptFromCaller() {
        // Passes the callerId field, the value acceptCall's parameter also receives.
        HodaVideoCalleeAct.this.acceptCall(callerId);
    }

    public final void bindViews() {
        animationView = findViewById(R.id.animation);

        mockBg = findViewById(R.id.mockBg);

        // 头像
        HodaHeadImageView ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatar.setAvatar(callerAvatar, avatarFrameId);
        // 昵称
        TextView tvNickName = findViewById(R.id.tv_nickname);
        tvNickName.setText(callerNickName);
        // 性别和年龄
        LinearLayout layoutGAge = findViewById(R.id.layout_gender_age);
        ImageView ivGender = findViewById(R.id.tv_user_gender_icon);
        TextView tvAge = findViewById(R.id.tv_user_age);
        tvAge.setText(String.valueOf(callerAge));
        // Only a gender that maps to FEMALE uses the female icon and background; every other value
        // takes the male ones.
        final int genderBg, genderIcon;
        if (HodaGenderEnum.valueOf(callerGender) == HodaGenderEnum.FEMALE) {
            genderIcon = R.mipmap.hoda_ic_gender_female;
            genderBg = R.drawable.hoda_bg_shape_corner_gender_age_female;
        } else {
            genderIcon = R.mipmap.hoda_ic_gender_male;
            genderBg = R.drawable.hoda_bg_shape_corner_gender_age_male;
        }
        ivGender.setImageDrawable(getDrawable(genderIcon));
        layoutGAge.setBackground(getDrawable(genderBg));

        rejectButton = findViewById(R.id.iv_reject);
        rejectButton.setEnabled(false);
        rejectButton.setOnClickListener(this::onRejectClick);

        answerButton = findViewById(R.id.iv_answer);
        answerButton.setEnabled(false);
        answerButton.setOnClickListener(this::onAnswerClick);

        // 接听/呼叫中动画
        final ImageView callerAnimation = findViewById(R.id.iv_webp);
        HodaImageLoadUtil.loadImage(this, callerAnimation, R.mipmap.hoda_ic_callee_or_calling_anim);
    }

    /**
     * The parameter shadows the field, and the only caller passes the field. A network error
     * leaves the screen open with the answer button enabled again. A token-invalid result returns
     * before closeDelayed, so the dialog stays over this screen. Every other result closes after
     * 500 ms, including success with null or false data.
     */
    public final void acceptCall(Long callerId) {
        this.addSubscription(videoService.acceptCall(channelId), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onError(Throwable e) {
                answerButton.setEnabled(true);
                AppUtils.showToast(R.string.hoda_str_network_error);
            }

            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    Boolean data = response.getData();
                    if (data == null || !data) {
                        AppUtils.showToast("Accept failed");
                    } else {
                        // Set before launching the next screen so this activity's onDestroy does
                        // not release LocalVideoManager, which that screen uses.
                        accepted = true;
                        HodaVideoViewAct.launch(channelId, calleeToken, callerId, callerAvatar, callerNickName, false, avatarFrameId);
                    }
                } else {
                    if (response.getCode() == HodaErrorCodeEnum.TOKEN_INVALID.getCode()) {
                        MessageDialog.showTokenInvalidDialog(HodaVideoCalleeAct.this);
                        return;
                    }
                    AppUtils.showToast(response.getMsg());
                }
                // Also runs after the accept-failed toast and after a non-token server failure,
                // not only after success.
                closeDelayed(500);
            }

            @Override
            public void onComplete() {
                // do not care
            }
        });

    }

    /**
     * With back ignored, the screen leaves only through reject, a cancel from the caller, or an
     * accept result.
     */
    @Override
    public void onBackPressed() {
        //禁止返回键
    }
}
