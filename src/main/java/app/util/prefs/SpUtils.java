/*
 * Wraps one private preferences file with typed getters and setters, and stores the login token as
 * JSON under KEY_AUTH_TOKEN. Writes use apply, so they change memory at once and reach disk in the
 * background. clear wipes everything except the device id.
 */
package app.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;

import app.chat.util.GsonUtils;

/**
 * SharedPreferences（文件 hoda_prefs）读写
 */
public class SpUtils {
    public static final String KEY_AUTH_TOKEN = "hoda_auth_token";
    public static final String KEY_DEVICE_ID = "hoda_device_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hoda_prefs", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as 0, while getString below returns null for them.
        return prefs(context).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static HodaAuthToken getAuthToken() {
        String json = getString(HodaApp.instance, KEY_AUTH_TOKEN);
        // Returns null when no token is stored, which HodaSplashActivity takes as the cue to log
        // in.
        return json == null ? null : GsonUtils.getInstance().fromJson(json, HodaAuthToken.class);
    }

    public static void setAuthToken(HodaAuthToken token) {
        putString(HodaApp.instance, KEY_AUTH_TOKEN, GsonUtils.getInstance().toJson(token));
    }

    /**
     * 清空登录数据；设备 id 保留，重新登录仍是同一账号
     */
    public static void clear() {
        // The id is read first because Editor.clear runs before the other edits in the same
        // commit, so the following put survives. A null id makes putString remove the key, so a
        // missing id stays missing.
        String deviceId = getString(HodaApp.instance, KEY_DEVICE_ID);
        prefs(HodaApp.instance).edit().clear().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
