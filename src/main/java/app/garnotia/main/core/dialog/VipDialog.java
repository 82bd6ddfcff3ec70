/*
 * Builds the call screens' VIP dialogs on MessageDialog: a two-button confirm that leads to the
 * VIP centre, and a plain message.
 */
package app.garnotia.main.core.dialog;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;

import app.ui.dialog.MessageDialog;

/**
 * VIP prompts of the call screens.
 */
public class VipDialog {

    /**
     * "Become a VIP" runs the caller's action, then opens the VIP centre; "Cancel" only closes.
     */
    public static void showVipConfirm(Activity activity, @StringRes int contentRes, MessageDialog.Callback callback) {
        MessageDialog.createAndShow(activity)
                .setContentRes(contentRes)
                .setNegativeTextRes(R.string.hoda_str_btn_cancel)
                .setPositiveTextRes(R.string.hoda_str_open_vip)
                .setPositiveCallback(() -> {
                    // The caller's action runs before the VIP centre opens; callback must not be
                    // null, since it is invoked without a check.
                    callback.onConfirm();
                    HodaVipCenterAct.start();
                });
    }

    public static void showVipTip(Activity activity, @StringRes int contentRes) {
        MessageDialog.showMessage(activity, contentRes);
    }
}
