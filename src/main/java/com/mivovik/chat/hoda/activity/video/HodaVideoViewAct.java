/*
 * Runs one call screen from launch to settlement. launch packs the partner's id, picture, name,
 * frame and caller flag into extras, and onCreate reads them back. onCreate then shows the
 * partner, starts the local preview and a timer, and listens for the peer's hang-up. Back and the
 * hang-up button both open a confirm dialog. Confirming, or a peer hang-up, runs hangUp, which
 * tears everything down locally and then asks the server to complete the call; whatever the server
 * answers, the finish page opens and this screen closes.
 */
package com.mivovik.chat.hoda.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaCallDetailBean;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaChronometerText;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import app.chat.util.GsonUtils;
import app.garnotia.api.CallApi;
import app.garnotia.main.core.call.CallManager;
import app.garnotia.main.core.call.LocalVideoManager;
import app.ui.dialog.VideoConfirmDialog;
import app.util.AppUtils;
import app.util.SessionManager;
import io.reactivex.observers.DisposableObserver;

/**
 * In-call screen. There is no RTC engine (see CallManager): the other side is shown by its
 * picture and the local preview comes from LocalVideoManager. Hanging up is confirmed first;
 * either side's hang-up completes the call through CallApi and opens the settlement page with the
 * call detail.
 */
public class HodaVideoViewAct extends HodaBaseActivity {
    /**
     * Filled from the intent in onCreate; a missing id extra reads as 0.
     */
    public Long channelId;
    public Long remoteUid;
    public String avatar;
    public String nickName;
    public boolean isCaller;
    public String avatarFrameId;
    public HodaChronometerText chronometer;

    /**
     * token is the RTC channel token, for the engine this build does not have.
     */
    public static void launch(Long channelId, String token, Long remoteUid, String avatar, String nickName, boolean isCaller, String avatarFrameId) {
        // The start comes from the application object, not an Activity, so FLAG_ACTIVITY_NEW_TASK
        // is required or Android refuses it.
        Intent intent = new Intent(HodaApp.instance, HodaVideoViewAct.class)
                .putExtra("channelId", channelId)
                .putExtra("remoteUid", remoteUid)
                .putExtra("avatar", avatar)
                .putExtra("nickName", nickName)
                .putExtra("isCaller", isCaller)
                .putExtra("avatarFrameId", avatarFrameId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_video_view);
        channelId = getIntent().getLongExtra("channelId", 0);
        remoteUid = getIntent().getLongExtra("remoteUid", 0);
        avatar = getIntent().getStringExtra("avatar");
        nickName = getIntent().getStringExtra("nickName");
        isCaller = getIntent().getBooleanExtra("isCaller", false);
        avatarFrameId = getIntent().getStringExtra("avatarFrameId");

        ImageView ivRemote = findViewById(R.id.iv_remote);
        // The same avatar URL fills both the large remote view and the framed head view below it.
        HodaImageLoadUtil.loadImage(this, avatar, ivRemote);
        HodaHeadImageView ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatar.setAvatar(avatar, avatarFrameId);
        TextView tvNickName = findViewById(R.id.tv_nickname);
        tvNickName.setText(nickName);

        FrameLayout localVideo = findViewById(R.id.container_local_video);
        // The preview is prepared, bound to its container, then started; hangUp releases it again.
        LocalVideoManager.getInstance().prepare();
        LocalVideoManager.getInstance().setupView(this, localVideo);
        LocalVideoManager.getInstance().startPreview();

        chronometer = findViewById(R.id.tv_call_time);
        // Counts from the moment this screen is created; hangUp stops it.
        chronometer.start();
        findViewById(R.id.iv_hangup).setOnClickListener(v -> confirmHangUp());
        // With this Activity as lifecycle owner, the observer stops receiving once the screen is
        // destroyed.
        LiveEventBus.get("hoda_call_peer_hang_up").observe(this, event -> onPeerHangUp());
    }

    public final void confirmHangUp() {
        // onKeep does nothing, so dismissing the dialog leaves the call, timer and preview
        // running.
        VideoConfirmDialog.show(this, new VideoConfirmDialog.VideoConfirmListener() {
            @Override
            public void onKeep() {
            }

            @Override
            public void onHangup() {
                hangUp();
            }
        });
    }

    /**
     * Shows a toast, then takes the same path as a confirmed local hang-up, with no dialog.
     */
    private void onPeerHangUp() {
        AppUtils.showToast(getString(R.string.hoda_str_call_hangup_tips));
        hangUp();
    }

    /**
     * A failed or unanswered completion still leaves for the settlement page, without detail.
     */
    public final void hangUp() {
        // Local teardown runs before the server call, so the timer and preview stop even if
        // completeCall fails or never answers.
        chronometer.stop();
        CallManager.getInstance().notifyEnded();
        LocalVideoManager.getInstance().release();
        Long myUid = SessionManager.getInstance().getUserInfo().getUid();
        // The reply arrives on the main thread and is dropped if the screen is destroyed first.
        // Example: code 0 with a detail whose duration is 95 passes that detail on as JSON, while
        // code 401 or a network error passes null.
        addSubscription(HodaRetrofitUtil.getInstance().create(CallApi.class).completeCall(channelId, myUid),
                new DisposableObserver<HodaBaseBean<HodaCallDetailBean>>() {
                    @Override
                    public void onNext(HodaBaseBean<HodaCallDetailBean> response) {
                        openFinishPage(response.isSuccess() ? GsonUtils.getInstance().toJson(response.getData()) : null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        openFinishPage(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final void openFinishPage(String callDetailJson) {
        // finish() runs after the finish page is started, so back from settlement does not return
        // to the call.
        HodaVideoFinishAct.startFinishPage(callDetailJson, remoteUid, avatar, nickName, isCaller, avatarFrameId);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back cannot leave the call without the confirm dialog.
        confirmHangUp();
    }
}
