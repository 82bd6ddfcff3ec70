/*
 * Holds six independent LiveData streams that PersonalFragment observes; values are set from
 * outside, since the getters hand out the mutable objects themselves.
 */
package app.ui.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * PersonalFragment 的界面数据：提示、用户信息刷新、头像、头像框与昵称
 */
public class PersonalViewModel extends ViewModel {
    /**
     * A string resource id to toast; toastMsg carries ready text instead.
     */
    private final MutableLiveData<Integer> toastRes = new MutableLiveData<>();
    private final MutableLiveData<String> toastMsg = new MutableLiveData<>();
    /**
     * Posted to tell observers the user info changed.
     */
    private final MutableLiveData<Boolean> userInfoUpdated = new MutableLiveData<>();
    /**
     * Avatar, avatar frame and nickname are plain strings, none of them set here.
     */
    private final MutableLiveData<String> avatar = new MutableLiveData<>();
    private final MutableLiveData<String> avatarFrame = new MutableLiveData<>();
    private final MutableLiveData<String> nickname = new MutableLiveData<>();

    public MutableLiveData<Integer> getToastRes() {
        return toastRes;
    }

    public MutableLiveData<String> getToastMsg() {
        return toastMsg;
    }

    public MutableLiveData<Boolean> getUserInfoUpdated() {
        return userInfoUpdated;
    }

    public MutableLiveData<String> getAvatar() {
        return avatar;
    }

    public MutableLiveData<String> getAvatarFrame() {
        return avatarFrame;
    }

    public MutableLiveData<String> getNickname() {
        return nickname;
    }
}
