/*
 * Holds app-wide static values: the assistant's id, the agreement and privacy page addresses, the
 * theme color, the refresh colors built from it and the avatar size.
 */
package app.util;

import android.content.Context;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;

/**
 * 主题色与公共常量
 */
public class ColorUtil {
    // 客服小助手的 uid（也是其会话 targetId）
    public static final String ASSISTANT_ID = "100000";
    // 用户协议、隐私政策页面（由后端提供）
    public static final String AGREEMENT_URL = HodaApp.instance.getString(R.string.hoda_base_url) + "static/agreement.html";
    /**
     * Both addresses are built when this class first loads, so HodaApp.instance must already exist
     * by then.
     */
    public static final String PRIVACY_URL = HodaApp.instance.getString(R.string.hoda_base_url) + "static/privacy.html";

    public static int getThemeColor() {
        return 0xFFFF4F8B;
    }

    public static int[] getRefreshColors() {
        return new int[]{getThemeColor()};
    }

    public static int getAvatarSize(Context context) {
        return AppUtils.dpToPx(context, 80);
    }
}
