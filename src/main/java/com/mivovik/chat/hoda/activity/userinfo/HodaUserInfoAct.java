/*
 * Edits the signed-in user's profile, starting from the values held in SessionManager. The avatar
 * is saved on its own: picking an image uploads it, and saveAvatar sends only the avatar. Nickname
 * and interests are saved together when the title bar's save action fires. Interest choices live
 * in settingItems; each toggle calls onInterestToggled, which rebuilds topicItems from the checked
 * entries, and getCheckedInterests reads the same list when saving. Successful saves write back to
 * the session user and post on LiveEventBus so other screens can update.
 */
package com.mivovik.chat.hoda.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.params.HodaUserInfoParams;
import com.mivovik.chat.hoda.bean.self.HodaSettingInterest;
import com.mivovik.chat.hoda.bean.user.HodaInterestTopicBean;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import app.common.chat.core.util.photo.PhotoEngine;
import app.garnotia.api.UserApi;
import app.ui.adapter.InterestTopicAdapter;
import app.ui.adapter.SettingInterestAdapter;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 编辑资料：头像（选图后立即上传保存）、昵称与兴趣（标题栏保存）
 */
public class HodaUserInfoAct extends HodaBaseActivity implements SettingInterestAdapter.OnInterestToggledListener {

    /**
     * Matches the request code checked in onActivityResult. The picker is started from the avatar
     * click.
     */
    public static final int REQUEST_PICK_AVATAR = 9999;

    public HodaHeadImageView avatarView;
    public EditText nicknameEdit;
    public MultiTypeAdapter topicAdapter;
    /**
     * A display-only mirror of the checked interests, rebuilt on every toggle.
     */
    public final Items topicItems = new Items();
    public MultiTypeAdapter settingAdapter;
    /**
     * Holds only HodaSettingInterest objects. getCheckedInterests casts every entry, so nothing
     * else may be added here.
     */
    public final Items settingItems = new Items();
    public UserApi userApi;

    public static void start() {
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaUserInfoAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_user_info);
        HodaTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setListener((view, actionId, value) -> {
            // Action 2 navigates back and action 3 saves; other action ids are ignored.
            if (actionId == 2) {
                onBackPressed();
            } else if (actionId == 3) {
                saveUserInfo();
            }
        });
        userApi = HodaRetrofitUtil.getInstance().create(UserApi.class);

        HodaUserInfo user = SessionManager.getInstance().getUserInfo();
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setAvatar(user.getAvatar(), user.getAvatarFrameId());
        avatarView.setOnClickListener(v -> EasyPhotos.createAlbum(this, false, false, PhotoEngine.getInstance()).start(REQUEST_PICK_AVATAR));
        nicknameEdit = findViewById(R.id.et_nickname);
        nicknameEdit.setText(user.getNickName());

        topicAdapter = new MultiTypeAdapter(topicItems);
        topicAdapter.register(HodaInterestTopicBean.class, new InterestTopicAdapter());
        settingAdapter = new MultiTypeAdapter(settingItems);
        settingAdapter.register(HodaSettingInterest.class, new SettingInterestAdapter(this));
        // 兴趣选项来自资源；未设置过兴趣时全部未选中
        List<String> chosen = user.getInterests() == null ? new ArrayList<>() : user.getInterests();
        // A null interest list is replaced with an empty one so contains() can be called on it.
        // Options are matched by exact string, so a saved interest absent from the resource array
        // does not appear as an option.
        for (String interest : getResources().getStringArray(R.array.hoda_arr_interests)) {
            settingItems.add(new HodaSettingInterest(interest, chosen.contains(interest),
                    R.drawable.hoda_bg_selector_normal_btn_60, R.color.hodaColorTextSecondary, R.drawable.hoda_bg_input));
        }
        RecyclerView topicList = findViewById(R.id.rv_interest_topic);
        topicList.setLayoutManager(new GridLayoutManager(this, 3));
        topicList.setAdapter(topicAdapter);
        RecyclerView settingList = findViewById(R.id.rv_interest_setting);
        settingList.setLayoutManager(new GridLayoutManager(this, 3));
        settingList.setAdapter(settingAdapter);
        // Called once directly so the topic list reflects the initial choices before any toggle.
        onInterestToggled();
    }

    /**
     * 选中的兴趣按顺序显示在“我的兴趣”中
     */
    @Override
    public void onInterestToggled() {
        topicItems.clear();
        for (String interest : getCheckedInterests()) {
            // Each topic gets its position as its index. For example, checked [music, travel]
            // become (0, music) and (1, travel).
            topicItems.add(new HodaInterestTopicBean(topicItems.size(), interest));
        }
        topicAdapter.notifyDataSetChanged();
    }

    public final List<String> getCheckedInterests() {
        List<String> interests = new ArrayList<>();
        // Walks the options in resource order, so the result keeps that order rather than the
        // order of tapping.
        for (Object item : settingItems) {
            HodaSettingInterest setting = (HodaSettingInterest) item;
            if (setting.isCheck()) {
                interests.add(setting.getInterest());
            }
        }
        return interests;
    }

    /**
     * 昵称不能为空；保存成功后更新会话并通知个人页
     */
    public final void saveUserInfo() {
        // Trimmed first, so a nickname of only spaces counts as empty and is rejected, and "  Ann
        // " is sent as "Ann".
        String nickName = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            nicknameEdit.setError(getString(R.string.hoda_str_nickname_empty));
            return;
        }
        // Captured once and reused in the callback, so the session receives exactly the list that
        // was sent.
        List<String> interests = getCheckedInterests();
        HodaUserInfoParams params = new HodaUserInfoParams();
        params.setNickName(nickName);
        params.setInterests(interests);
        subscribe(userApi.editUserInfo(params), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // The session is only changed after the server accepts the edit.
                    HodaUserInfo user = SessionManager.getInstance().getUserInfo();
                    user.setNickName(nickName);
                    user.setInterests(interests);
                    LiveEventBus.get("hd_setting_nick_name_success").post(nickName);
                    AppUtils.showToast(R.string.hoda_str_operate_success_tips);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        List<String> paths = new ArrayList<>();
        // Only the first picked photo is used.
        paths.add(photos.get(0).path);
        uploadPictures(paths, "avatar_image", this::saveAvatar);
    }

    public final void saveAvatar(String avatar) {
        HodaUserInfoParams params = new HodaUserInfoParams();
        // Only the avatar is set, so this request goes out separately from nickname and interest
        // edits.
        params.setAvatar(avatar);
        subscribe(userApi.editUserInfo(params), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // The session, the view and listeners are updated only after a successful
                    // save.
                    SessionManager.getInstance().getUserInfo().setAvatar(avatar);
                    avatarView.setAvatar(avatar);
                    LiveEventBus.get("hd_setting_avatar_success").post(avatar);
                    AppUtils.showToast(R.string.hoda_str_operate_success_tips);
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
}
