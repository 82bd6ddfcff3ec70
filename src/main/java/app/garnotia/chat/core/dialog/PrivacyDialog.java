/*
 * Shows a consent dialog until the user agrees, and stores the agreement as an int flag in
 * preferences.
 */
package app.garnotia.chat.core.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.mivovik.chat.hoda.R;

import app.util.prefs.SpUtils;

/**
 * 首次进入时请用户同意用户协议与隐私政策；不同意则退出
 */
public class PrivacyDialog {
    private static final String KEY_AGREED = "hoda_privacy_agreed";

    public static void show(Activity activity) {
        // Only a stored value above 0 counts as agreed.
        if (SpUtils.getInt(activity, KEY_AGREED) > 0) {
            return;
        }
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it; only
        // the two buttons close it. Refusing finishes the activity without storing anything, so
        // the dialog appears again on the next call.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.hoda_str_privacy_title)
                .setMessage(R.string.hoda_str_privacy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.hoda_str_privacy_agree, (dialog, which) -> SpUtils.putInt(activity, KEY_AGREED, 1))
                .setNegativeButton(R.string.hoda_str_privacy_disagree, (dialog, which) -> activity.finish())
                .show();
    }
}
