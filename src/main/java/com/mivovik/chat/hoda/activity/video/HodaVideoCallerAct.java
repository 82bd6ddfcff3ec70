/*
 * Runs the caller side of a video call from intent extras that describe the callee. onCreate shows
 * the callee and then branches. If the callee is online, it registers a CallManager listener and
 * calls createCall; otherwise it goes straight to showBusyPage. createCall stores channelId and
 * token from the server, tells CallManager the call has started and enables the cancel button, and
 * cancelCall depends on that channelId. The listener set in onCreate is removed in onDestroy.
 */
package com.mivovik.chat.hoda.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaCallChannelBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaErrorCodeEnum;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.enums.user.HodaGenderEnum;
import com.mivovik.chat.hoda.bean.params.HodaCallParams;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import app.garnotia.api.CallApi;
import app.garnotia.main.core.call.CallManager;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import io.reactivex.observers.DisposableObserver;

/**
 * Outgoing-call screen: creates the call and shows the callee while it rings. The callee's answer
 * arrives through CallManager: accepted opens HodaVideoViewAct; refused, like an offline callee,
 * ends on the settlement page without call detail (the "busy" page).
 */
public class HodaVideoCallerAct extends HodaBaseActivity {
    public long uid;
    public String avatar;
    public String nickName;
    public String avatarFrameId;
    /**
     * Null until createCall succeeds; cancelCall uses it to tell whether there is a call to
     * cancel.
     */
    public Long channelId;
    /**
     * Caller token from createCall, handed on to HodaVideoViewAct when the call is accepted.
     */
    public String token;
    public CallApi callApi;
    public View cancelButton;

    public static void start(Context context, int online, long uid, String avatar, String nickName, int age, int gender, String avatarFrameId) {
        context.startActivity(new Intent(context, HodaVideoCallerAct.class)
                .putExtra("online", online)
                .putExtra("uid", uid)
                .putExtra("avatar", avatar)
                .putExtra("nickName", nickName)
                .putExtra("age", age)
                .putExtra("gender", gender)
                .putExtra("avatarFrameId", avatarFrameId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_video_caller);
        uid = getIntent().getLongExtra("uid", 0);
        avatar = getIntent().getStringExtra("avatar");
        nickName = getIntent().getStringExtra("nickName");
        avatarFrameId = getIntent().getStringExtra("avatarFrameId");

        HodaHeadImageView ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatar.setAvatar(avatar, avatarFrameId);
        TextView tvNickName = findViewById(R.id.tv_nickname);
        tvNickName.setText(nickName);
        TextView tvAge = findViewById(R.id.tv_user_age);
        tvAge.setText(String.valueOf(getIntent().getIntExtra("age", 0)));
        // A gender equal to FEMALE's value picks the female badge; any other value, including a
        // missing one that defaults to 0, gets the male badge.
        tvAge.setBackgroundResource(getIntent().getIntExtra("gender", 0) == HodaGenderEnum.FEMALE.getValue()
                ? R.drawable.hoda_bg_shape_corner_gender_age_female : R.drawable.hoda_bg_shape_corner_gender_age_male);
        ImageView callingAnimation = findViewById(R.id.iv_webp);
        HodaImageLoadUtil.loadImage(this, callingAnimation, R.mipmap.hoda_ic_callee_or_calling_anim);
        // Enabled once the call exists, since cancelling needs its channel.
        cancelButton = findViewById(R.id.iv_cancel);
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(v -> cancelCall());

        // The check runs after the views are filled but before callApi or the listener exist, so
        // an offline callee never triggers a call request.
        if (getIntent().getIntExtra("online", 0) != HodaOnlineEnum.ONLINE.getValue()) {
            showBusyPage();
            return;
        }
        callApi = HodaRetrofitUtil.getInstance().create(CallApi.class);
        CallManager.getInstance().setListener(new CallManager.CallListener() {
            @Override
            public void onCanceled() {
                showBusyPage();
            }

            @Override
            public void onAccepted() {
                // Uses the channelId and token stored by createCall, along with the callee's
                // details from the intent.
                HodaVideoViewAct.launch(channelId, token, uid, avatar, nickName, true, avatarFrameId);
                finish();
            }
        });
        createCall();
    }

    public final void createCall() {
        HodaCallParams params = new HodaCallParams();
        params.setCalleeId(uid);
        subscribe(callApi.createCall(params), new DisposableObserver<HodaBaseBean<HodaCallChannelBean>>() {
            @Override
            public void onNext(HodaBaseBean<HodaCallChannelBean> response) {
                // An invalid token shows the token dialog and keeps this screen open; any other
                // failure shows the message and closes the screen.
                if (response.isSuccess()) {
                    // Stored before CallManager.startCall, so both values are already set when
                    // onAccepted reads them.
                    channelId = response.getData().getChannelId();
                    token = response.getData().getCallerToken();
                    CallManager.getInstance().startCall(uid);
                    cancelButton.setEnabled(true);
                } else if (response.getCode() == HodaErrorCodeEnum.TOKEN_INVALID.getCode()) {
                    MessageDialog.showTokenInvalidDialog(HodaVideoCallerAct.this);
                } else {
                    AppUtils.showToast(response.getMsg());
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure also closes the screen, since no call exists to wait on.
                AppUtils.showToast(e.getMessage());
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void cancelCall() {
        // Before createCall succeeds there is no channel, so taps and back presses do nothing.
        if (channelId == null) {
            return;
        }
        // Disabled during the request so repeated taps send only one cancel; it is re-enabled if
        // the cancel fails.
        cancelButton.setEnabled(false);
        subscribe(callApi.cancelCall(channelId), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // CallManager is told the call ended before the screen closes.
                    CallManager.getInstance().notifyEnded();
                    AppUtils.showToast(getString(R.string.hoda_str_call_end_tips));
                    finish();
                } else {
                    cancelButton.setEnabled(true);
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                cancelButton.setEnabled(true);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void showBusyPage() {
        // Finishing right after starting the next page keeps the caller screen out of the back
        // stack.
        HodaVideoFinishAct.startFinishPage(null, uid, avatar, nickName, true, avatarFrameId);
        finish();
    }

    /**
     * Back never closes the screen directly. It cancels the call, and only a successful cancel
     * finishes the screen.
     */
    @Override
    public void onBackPressed() {
        cancelCall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops accepted or cancelled events from reaching this finished
        // screen.
        CallManager.getInstance().setListener(null);
    }
}
