/*
 * Connects the IM client using the appKey and token from the session's basic data. On success it
 * announces the user id on the event bus and then logs into RtmManager. Logout disconnects the
 * client.
 */
package app.garnotia.chat.core.im;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.base.HodaBasicData;

import app.garnotia.chat.main.service.RtmManager;
import app.garnotia.chat.main.utils.Logger;
import app.util.SessionManager;
import io.rong.imlib.RongIMClient;

/**
 * 融云 IM 登录 / 登出
 */
public class ImManager {
    private static final ImManager INSTANCE = new ImManager();

    public static ImManager getInstance() {
        return INSTANCE;
    }

    /**
     * 用基础数据里的 appKey 和 token 连接 IM，成功后通知刷新未读数
     */
    public void login() {
        HodaBasicData basicData = SessionManager.getInstance().getBasicData();
        // init must run before connect. Both read from the basic data, so that data has to be
        // loaded before login is called.
        RongIMClient.init(HodaApp.instance, basicData.getRongAppKey());
        RongIMClient.connect(basicData.getRongCloudToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // The event goes out before RTM login starts, and RTM logs in only after IM
                // connects successfully.
                LiveEventBus.get("hd_rongyun_login_success").post(userId);
                RtmManager.getInstance().login();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Connection failures and token errors are only logged; nothing retries.
                Logger.error("IM connect error " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                Logger.error("IM token incorrect");
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
