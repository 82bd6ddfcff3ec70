/*
 * Static helpers used across the app: toasts, sizes, formatting of durations and prices, payment
 * channel keys, permission and store intents, session-based checks and request signing. Toasts use
 * the application instance, so they need no activity.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.base.HodaBasicData;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Currency;
import java.util.Locale;

import app.util.prefs.SpUtils;
import g.hoda.app.core.util.screen.HodaScreenUtils;

/**
 * 通用工具方法
 */
public class AppUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static void showToast(String msg) {
        // Toast must be created on a thread with a Looper, normally the main thread.
        Toast.makeText(HodaApp.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(HodaApp.instance.getString(resId));
    }

    public static int dpToPx(Context context, float dp) {
        return HodaScreenUtils.dp2px(context, dp);
    }

    /**
     * 秒数显示为 mm:ss，满一小时显示 HH:mm:ss
     */
    public static String formatDuration(long seconds) {
        if (seconds >= 3600) {
            // 3725 seconds gives 01:02:05 and 125 gives 02:05; Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 图片按原尺寸下发，不另做缩放
     */
    public static String buildImageUrl(String url, int size) {
        return url;
    }

    public static String getCurrencySymbol(String currencyCode) {
        // Throws IllegalArgumentException for a code that is not ISO 4217; the symbol follows the
        // device locale, so USD may show as $ or US$.
        return Currency.getInstance(currencyCode).getSymbol(Locale.getDefault());
    }

    public static String formatPrice(double price) {
        // Two decimals with a dot in any locale: 3.456 gives 3.46.
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * 支付渠道缓存和选中状态共用的 key
     */
    public static String getChannelKey(String sceneId, String productId) {
        // Scene s1 and product p2 give s1_p2.
        return sceneId + "_" + productId;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 读取相册需要存储权限；未授予时发起申请并返回 false
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1 comes back in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * 打开客服 WhatsApp 会话
     */
    public static void openWhatsApp(Activity activity) {
        String number = SessionManager.getInstance().getBasicData().getWhatsAppAll();
        // The number from basic data is appended unchanged.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + number)));
    }

    /**
     * 首次打开礼物面板时提示一次
     */
    public static void initGiftGuide(Activity activity, Runnable onShown) {
        if (SpUtils.getInt(activity, "hoda_gift_guide_shown") == 0) {
            // The flag is set to 1 before the toast shows, so later calls skip the toast.
            SpUtils.putInt(activity, "hoda_gift_guide_shown", 1);
            showToast(R.string.hoda_str_gift_guide);
        }
    }

    public static void openAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stand-in for the attribution SDKs (AppsFlyer, Adjust) setup, which are not part of this build:
     * there is nothing to configure.
     */
    public static void configure(Activity activity, boolean debug) {
    }

    /**
     * 免打扰开启时不上报心跳
     */
    public static boolean shouldStartHeartService(Context context) {
        HodaBasicData basicData = SessionManager.getInstance().getBasicData();
        // False when there is no basic data yet, and when the do-not-disturb mode is opened.
        return basicData != null && !"opened".equals(basicData.getDontDisturbMode());
    }

    /**
     * 请求签名：MD5 小写十六进制
     */
    public static String sign(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so %032x pads back to the full 32 hex digits of the
            // 128-bit digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static int getDefaultAge() {
        return 18;
    }
}
