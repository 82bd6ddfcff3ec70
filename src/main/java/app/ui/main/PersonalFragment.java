/*
 * Drives the personal profile screen. It fills the views from the user held by SessionManager,
 * opens other screens on taps, switches do-not-disturb mode and searches for a user by ID in a
 * bottom sheet. initView runs initServices first, because the view model and both Retrofit APIs
 * are used by everything after it. Fresh account data arrives in a loop: onStart and
 * onHiddenChanged post a bus event, the throttled handler calls fetchUserInfo, and a success
 * stores the user in the session and flags the view model. The flag's observer then redraws the
 * VIP and diamond views. Edits made on other screens reach the views as bus events that are
 * forwarded into view-model LiveData.
 */
package app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaAboutUsAct;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.account.HodaDiamondCenterAct;
import com.mivovik.chat.hoda.activity.account.HodaPersonalityDressedActivity;
import com.mivovik.chat.hoda.activity.account.HodaPhotoAlbumAct;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.activity.msg.HodaAssistantChatAct;
import com.mivovik.chat.hoda.activity.userinfo.HodaUserInfoAct;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.base.HodaBasicData;
import com.mivovik.chat.hoda.bean.enums.common.HodaPreferenceEnum;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.service.HodaHeartService;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.garnotia.api.CommonApi;
import app.garnotia.api.UserApi;
import app.garnotia.ui.base.BaseFragment;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import app.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.observers.DisposableObserver;

public class PersonalFragment extends BaseFragment {

    /**
     * The view fields are assigned in bindUserInfo and read later by the observers and by
     * updateVipInfo.
     */
    public TextView diamondView;
    public TextView nicknameView;
    public TextView vipStatusView;
    public TextView vipActionView;
    public TextView vipTimeView;
    public HodaHeadImageView avatarView;
    /**
     * Created in initServices. It carries toasts and view updates as LiveData, which observeEvents
     * observes.
     */
    public PersonalViewModel viewModel;
    /**
     * Reflects the do-not-disturb mode. Any change to its checked state saves the mode, through
     * the listener set in initDontDisturbSwitch.
     */
    public Switch dontDisturbSwitch;

    /**
     * Used by fetchUserInfo.
     */
    public UserApi userService;
    /**
     * Time in milliseconds of the last fetch that refreshUserInfoThrottled let through. The
     * starting value of 0 lets the first fetch through.
     */
    public long lastRefreshTime = 0;
    /**
     * Used both to save the do-not-disturb mode and to search for a user.
     */
    public CommonApi preferenceService;


    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hoda_frg_personal;
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void initView(View root) {
        // Must run first, because observeEvents and the callbacks set up in bindUserInfo rely on
        // viewModel and the services.
        initServices();
        bindUserInfo(root);
        observeEvents(root);
        // Runs after bindUserInfo has assigned avatarView, so the avatar shows the stored mode
        // from the start.
        avatarView.setDontDisturbMode(SessionManager.getInstance().getBasicData().getDontDisturbMode());
    }

    public void release() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Reads the session user once. Later changes arrive through the observers registered in
     * observeEvents.
     */
    public final void bindUserInfo(View root) {
        HodaUserInfo user = SessionManager.getInstance().getUserInfo();
        ImageView genderIcon = root.findViewById(R.id.tv_user_gender_icon);
        TextView ageView = root.findViewById(R.id.tv_user_age);
        LinearLayout genderAgeLayout = root.findViewById(R.id.layout_gender_age);
        nicknameView = root.findViewById(R.id.tv_nickname);
        nicknameView.setText(user.getNickName());
        diamondView = root.findViewById(R.id.tv_diamond);
        vipStatusView = root.findViewById(R.id.tv_vip_status);
        vipActionView = root.findViewById(R.id.tv_control);
        vipTimeView = root.findViewById(R.id.tv_vip_time);
        avatarView = root.findViewById(R.id.iv_avatar);
        avatarView.setAvatar(user.getAvatar(), user.getAvatarFrameId());
        ((TextView) root.findViewById(R.id.tv_user_id)).setText("ID：" + SessionManager.getInstance().getUserInfo().getUid());
        ageView.setText(String.valueOf(user.getAge()));
        // 性别仅显示男图标
        genderIcon.setImageResource(R.mipmap.hoda_ic_gender_male);
        genderAgeLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hoda_bg_shape_corner_gender_age_male));
        // Writes to the VIP and diamond views looked up just above, so this call must stay below
        // those lookups.
        updateVipInfo(user.getVipMember(), user.getVipExpiredDate(), user.getBalance());
        HodaBasicData preference = SessionManager.getInstance().getBasicData();
        initDontDisturbSwitch(root, preference);

        // Each row opens its own screen. Album, WhatsApp, logout and search go through the
        // handlers further down.
        root.findViewById(R.id.layout_userinfo).setOnClickListener(view -> HodaUserInfoAct.start());
        root.findViewById(R.id.lv_open).setOnClickListener(view -> HodaVipCenterAct.start());
        root.findViewById(R.id.btn_diamond).setOnClickListener(view -> HodaDiamondCenterAct.start());
        root.findViewById(R.id.btn_dressed).setOnClickListener(view -> HodaPersonalityDressedActivity.start());
        root.findViewById(R.id.btn_album).setOnClickListener(this::onAlbumClick);
        root.findViewById(R.id.layout_about_us).setOnClickListener(view -> HodaAboutUsAct.start());
        root.findViewById(R.id.layout_customer_feedback).setOnClickListener(view -> HodaAssistantChatAct.launch());
        root.findViewById(R.id.layout_whatsApp).setOnClickListener(this::onWhatsAppClick);
        root.findViewById(R.id.layout_logout).setOnClickListener(this::onLogoutClick);
        root.findViewById(R.id.layout_search_user).setOnClickListener(this::onSearchUserClick);
    }

    /**
     * A null or empty mode counts as "closed". Any other value, such as "opened", shows the switch
     * as on.
     */
    public final void initDontDisturbSwitch(View root, HodaBasicData preference) {
        String dontDisturbMode = preference.getDontDisturbMode();
        if (TextUtils.isEmpty(dontDisturbMode)) {
            dontDisturbMode = "closed";
        }
        dontDisturbSwitch = root.findViewById(R.id.btn_dont_disturb);
        // Disabled so the user cannot flip it directly. Taps land on the click_disturb view and go
        // through onDontDisturbClick, which asks for confirmation before turning the mode on.
        dontDisturbSwitch.setEnabled(false);
        if (dontDisturbMode.equals("closed")) {
            dontDisturbSwitch.setChecked(false);
            dontDisturbSwitch.setText(getString(R.string.hoda_str_personal_dont_disturb_closed));
        } else {
            dontDisturbSwitch.setChecked(true);
            dontDisturbSwitch.setText(getString(R.string.hoda_str_personal_dont_disturb_opened));
        }

        // Attached after the initial setChecked above, so drawing the stored state does not
        // trigger a save.
        dontDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String dontDisturbMode;
                if (isChecked) {
                    dontDisturbMode = "opened";
                    dontDisturbSwitch.setText(getString(R.string.hoda_str_personal_dont_disturb_opened));
                } else {
                    dontDisturbMode = "closed";
                    dontDisturbSwitch.setText(getString(R.string.hoda_str_personal_dont_disturb_closed));
                    // Guarded by isAdded because getActivity() can return null when the fragment
                    // is not attached.
                    if(isAdded()){
                        getActivity().startService(new Intent(getActivity(), HodaHeartService.class));
                    }
                }
                // The session is updated before the server call, and the avatar then reads the
                // mode back from the session.
                SessionManager.getInstance().getBasicData().setDontDisturbMode(dontDisturbMode);
                saveDontDisturbMode(dontDisturbMode);
                avatarView.setDontDisturbMode(SessionManager.getInstance().getBasicData().getDontDisturbMode());
            }
        });
        root.findViewById(R.id.click_disturb).setOnClickListener(this::onDontDisturbClick);
    }

    private void onAlbumClick(View v) {
        // Opens nothing if AppUtils.checkPermission returns false.
        if (!AppUtils.checkPermission(getActivity())) return;
        HodaPhotoAlbumAct.start();
    }

    private void onWhatsAppClick(View v) {
        AppUtils.openWhatsApp(getActivity());
    }

    private void onLogoutClick(View v) {
        showLogoutDialog();
    }

    private void onSearchUserClick(View v) {
        showSearchUserDialog();
    }

    /**
     * Turning the mode off happens at once, and the checked-state listener then saves "closed".
     * Turning it on requires confirmation in a dialog first.
     */
    private void onDontDisturbClick(View v) {
        if (dontDisturbSwitch.isChecked()) {
            dontDisturbSwitch.setChecked(false);
            dontDisturbSwitch.setText(getString(R.string.hoda_str_personal_dont_disturb_closed));
        } else {
            MessageDialog dialog = MessageDialog.createAndShow(getActivity());
            dialog.setTitleRes(R.string.hoda_str_dont_disturb_title);
            dialog.setContentRes(R.string.hoda_str_dont_disturb_content);
            dialog.setPositiveTextRes(R.string.hoda_str_btn_cancel);
            // The confirming action sits on the negative button, which carries the open label. The
            // positive button carries the cancel label.
            dialog.setNegativeTextRes(R.string.hoda_str_sure_to_open);

            // Only the confirm button leads to enableDontDisturb. Its setChecked(true) fires the
            // listener, which saves "opened".
            dialog.setNegativeCallback(() -> enableDontDisturb());
        }
    }

    private void enableDontDisturb() {
        dontDisturbSwitch.setChecked(true);
    }

    public final void showLogoutDialog() {
        MessageDialog dialog = MessageDialog.createAndShow(getActivity());
        dialog.setTitleRes(R.string.hoda_str_logout_title);
        dialog.setContentRes(R.string.hoda_str_logout_content);
        dialog.setPositiveTextRes(R.string.hoda_str_btn_cancel);
        // As in the do-not-disturb dialog, the negative button confirms.
        dialog.setNegativeTextRes(R.string.hoda_str_sure_to_logout);

        dialog.setNegativeCallback(()->onLogoutConfirmed());
    }

    private void onLogoutConfirmed() {
        // Posts a re-login request on the bus to whatever observes it. The success toast is shown
        // right after posting.
        LiveEventBus.get("hd_re_login_event").post("relogin");
        AppUtils.showToast(getString(R.string.hoda_str_operate_success_tips));
    }

    /**
     * Input is trimmed and must be at least 6 digits. The field takes at most 18, so
     * Long.parseLong gets a value in the long range.
     */
    private void searchUserById(BottomSheetDialog dialog, View v) {
        EditText userIdInput = dialog.findViewById(R.id.et_user_id);
        final String userIdText = userIdInput.getText().toString().trim();
        // Examples after trimming: " 123456 " becomes "123456" and passes. "12345" is too short,
        // and "12a456" fails the digits check. On a failure the field shows the error and no
        // request is sent.
        if (TextUtils.isEmpty(userIdText) || userIdText.length() < 6 || !TextUtils.isDigitsOnly(userIdText)) {
            userIdInput.setError("user id is error");
            return;
        }
        openUserDetail(Long.parseLong(userIdText), dialog);
    }

    public final void openUserDetail(Long userId, BottomSheetDialog dialog) {
        // The dialog closes only when the result reports success. On a failure the message is
        // toasted and the dialog stays open for another try, as it does on a network error.
        subscribe(preferenceService.searchAnchor(userId), new DisposableObserver<HodaBaseBean<HodaUserInfo>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserInfo> result) {
                // Success is checked first. A success with null data therefore still closes the
                // dialog, and shows the error-data toast instead of a profile.
                if (result.isSuccess()) {
                    if (dialog != null) dialog.dismiss();
                    HodaUserInfo user = result.getData();
                    if (user == null) {
                        PersonalFragment.this.viewModel.getToastRes().postValue(R.string.hoda_str_error_data);
                        return;
                    }
                    // The ID that was typed in is passed to the profile screen, not an ID from the
                    // response.
                    HodaUserSelfAct.start(userId, user.getOnline(), user.getAvatar(), user.getNickName(), user.getAvatarFrameId());
                } else {
                    AppUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog stays open here as well.
                AppUtils.showToast(R.string.hoda_str_network_error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void showSearchUserDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.hoda_lyt_dialog_search_user);
        // Both listeners capture this dialog, so the search can read the ID field from it and
        // dismiss it.
        dialog.findViewById(R.id.btn_search).setOnClickListener((v) -> searchUserById(dialog, v));
        dialog.findViewById(R.id.iv_close).setOnClickListener((v) -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The loading dialog is dismissed in both onError and onComplete, so it closes whichever way
     * the request ends.
     */
    public final void saveDontDisturbMode(String dontDisturbMode) {
        LoadingDialog loading = new LoadingDialog(getContext());
        loading.show();
        subscribe(preferenceService.savePref(HodaPreferenceEnum.DONT_DISTURB.getName(), dontDisturbMode), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> result) {
                // Both outcomes go through the view model, and the toast observers in
                // observeEvents show them.
                if (result.isSuccess()) {
                    PersonalFragment.this.viewModel.getToastRes().postValue(R.string.hoda_str_operate_success_tips);
                } else {
                    PersonalFragment.this.viewModel.getToastMsg().postValue(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.dismissDialog(loading);
            }

            @Override
            public void onComplete() {
                AppUtils.dismissDialog(loading);
            }
        });
    }

    public final void updateVipInfo(boolean isVip, Date expiredDate, long diamonds) {

        if (isVip) {
            // Locale.US keeps the formatted digits Western whatever the device locale is.
            // expiredDate must not be null when isVip is true, because format does not accept
            // null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            vipStatusView.setText(getString(R.string.hoda_str_personal_vip_expired_date));
            vipTimeView.setText(sdf.format(expiredDate));
            vipActionView.setText(R.string.hoda_str_btn_renew);
        } else {
            vipStatusView.setText(getString(R.string.hoda_str_personal_not_vip_member));
            // Non-members get an empty time field, so no earlier date stays on screen.
            vipTimeView.setText("");
            vipActionView.setText(R.string.hoda_str_btn_buying);
        }
        // Shows the balance as plain decimal digits, so 1500 becomes "1500".
        diamondView.setText(String.valueOf(diamonds));
    }

    public final void fetchUserInfo() {
        subscribe(userService.fetchBasicUserInfo(), new DisposableObserver<HodaBaseBean<HodaUserInfo>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserInfo> result) {
                if (result.isSuccess()) {
                    HodaUserInfo user = result.getData();
                    if(user == null){
                        return;
                    }
                    // The session is updated before the view-model flag, because refreshVipInfo
                    // reads the user back from the session.
                    SessionManager.getInstance().setUserInfo(user);
                    // Lets other observers of this bus event reread the account info.
                    LiveEventBus.get("hoda_after_update_user_account_info").post("");
                    PersonalFragment.this.viewModel.getUserInfoUpdated().postValue(true);
                } else {
                    PersonalFragment.this.viewModel.getToastMsg().postValue(result.getMsg());
                }
            }

            // Request errors are ignored, and the views keep their current values.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void initServices() {
        viewModel = getViewModel(PersonalViewModel.class);
        userService = HodaRetrofitUtil.getInstance().create(UserApi.class);
        preferenceService = HodaRetrofitUtil.getInstance().create(CommonApi.class);
    }

    public final void observeEvents(View root) {
        // observe(this, ...) ties each subscription to this fragment's lifecycle. Nickname, avatar
        // and frame events are forwarded into view-model LiveData and drawn by the observers
        // registered below.
        LiveEventBus.get("hd_setting_nick_name_success", String.class).observe(this, this::updateNickname);
        LiveEventBus.get("hd_setting_avatar_success", String.class).observe(this, this::updateAvatar);
        LiveEventBus.get("hoda_setting_avatar_frame_success", String.class).observe(this, this::updateAvatarFrame);
        LiveEventBus.get("hoda_show_search_user", String.class).observe(this, event -> root.findViewById(R.id.layout_search_user).setVisibility(View.VISIBLE));
        // Every refresh trigger passes through refreshUserInfoThrottled.
        LiveEventBus.get("hd_update_user_vip_member").observe(this, this::refreshUserInfoThrottled);
        // The Boolean only signals that new data is in the session. refreshVipInfo reads the user
        // from there.
        viewModel.getUserInfoUpdated().observe(this, this::refreshVipInfo);
        viewModel.getAvatar().observe(this, this::showAvatar);
        viewModel.getAvatarFrame().observe(this, this::showAvatarFrame);
        viewModel.getNickname().observe(this, this::setNickname);
        viewModel.getToastMsg().observe(this, AppUtils::showToast);
        viewModel.getToastRes().observe(this, AppUtils::showToast);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posts to the bus instead of calling fetchUserInfo directly, so the 10-second throttle
        // applies.
        LiveEventBus.get("hd_update_user_vip_member").post("update user info via onStart");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again goes through the same throttled path.
            LiveEventBus.get("hd_update_user_vip_member").post("update user info via onHiddenChanged");
        }
    }

    private void refreshUserInfoThrottled(Object unused) {
        long current = System.currentTimeMillis();
        // Worked example: with lastRefreshTime at 0 the first call passes. A call 4000 ms after a
        // fetch returns here. A call 10000 ms after a fetch runs, since 10000 is not below 10000.
        if (current - lastRefreshTime < 10000) return;  // too frequent
        // Recorded before the request starts, so calls made during a slow or failed fetch are
        // still held off.
        lastRefreshTime = current;
        fetchUserInfo();
    }

    private void updateNickname(String nickname) {
        // postValue hands the value to the main thread. If several posts happen before it runs,
        // only the last value is delivered.
        viewModel.getNickname().postValue(nickname);
    }

    private void updateAvatar(String avatar) {
        viewModel.getAvatar().postValue(avatar);
    }

    private void updateAvatarFrame(String avatarFrame) {
        viewModel.getAvatarFrame().postValue(avatarFrame);
    }

    private void showAvatar(String avatar) {
        avatarView.setAvatar(avatar);
    }

    private void showAvatarFrame(String avatarFrame) {
        avatarView.setAvatarFrame(avatarFrame);
    }

    private void setNickname(String nickname) {
        nicknameView.setText(nickname);
    }

    /**
     * The argument is not read. The latest user is taken from the session that fetchUserInfo
     * updated.
     */
    private void refreshVipInfo(Boolean updated) {
        HodaUserInfo user = SessionManager.getInstance().getUserInfo();
        updateVipInfo(user.getVipMember(), user.getVipExpiredDate(), user.getBalance());
    }
}
