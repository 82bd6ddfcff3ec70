package app.garnotia.main.core.utils.user;

import com.mivovik.chat.hoda.bean.user.HodaUserInfo;

import app.util.SessionManager;

/**
 * 当前用户，以及正在通话的对方
 */
public class UserSession {
    public static String callUid;
    public static String callNickName;
    public static String callAvatar;
    public static String callAvatarFrameId;

    public static HodaUserInfo getUserInfo() {
        return SessionManager.getInstance().getUserInfo();
    }

    public static void setCallInfo(String uid, String nickName, String avatar, String avatarFrameId) {
        callUid = uid;
        callNickName = nickName;
        callAvatar = avatar;
        callAvatarFrameId = avatarFrameId;
    }
}
