/*
 * Reads the current user's info from SessionManager; nothing is cached here.
 */
package app.garnotia.main.core.utils.user;

import com.mivovik.chat.hoda.bean.user.HodaUserInfo;

import app.util.SessionManager;

/**
 * 当前用户
 */
public class UserSession {

    public static HodaUserInfo getUserInfo() {
        return SessionManager.getInstance().getUserInfo();
    }
}
