/*
 * Compares the server's version name with the installed one. At most once per server version, it
 * offers to open the store listing.
 */
package app.garnotia.chat.core.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.mivovik.chat.hoda.R;

import app.util.AppUtils;
import app.util.SessionManager;
import app.util.prefs.SpUtils;

/**
 * 服务端版本与安装版本不同时提示去商店更新（每个版本一次）
 */
public class UpdateDialog {
    private static final String KEY_PROMPTED = "hoda_update_prompted_version";

    public static void show(Activity activity) {
        String serverVersion = SessionManager.getInstance().getBasicData().getVersionName();
        String installedVersion;
        try {
            // The installed version comes from the package manager. If the app's own package is
            // not found, the check ends silently.
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // 每个新版本只提示一次
        if (serverVersion == null || serverVersion.equals(installedVersion)
                || serverVersion.equals(SpUtils.getString(activity, KEY_PROMPTED))) {
            return;
        }
        // Stored before the dialog shows, so the prompt counts as given even if the user picks
        // later. Example: server 2.1, installed 2.0, stored 2.0 shows the dialog and stores 2.1,
        // and later checks return early until the server name changes. Only equality is tested, so
        // a server name older than the installed one also prompts.
        SpUtils.putString(activity, KEY_PROMPTED, serverVersion);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.hoda_str_app_update)
                .setPositiveButton(R.string.hoda_str_update_now, (dialog, which) -> AppUtils.openAppStore(activity, activity.getPackageName()))
                .setNegativeButton(R.string.hoda_str_update_later, null)
                .show();
    }
}
