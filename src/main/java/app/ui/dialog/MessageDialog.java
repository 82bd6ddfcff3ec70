/*
 * A reusable modal message dialog with an optional title, a content line and up to two buttons,
 * plus static helpers that build common variants. Every helper first goes through createAndShow,
 * whose show() call runs onCreate and binds the view fields. The helper then fills the text
 * through chained setters, which null-check those fields. Both buttons dismiss the dialog first
 * and only then run their own Callback, so a callback can safely open another dialog. The dialog
 * cannot be cancelled by back or outside touches, so a visible button is the only way to close it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;

public class MessageDialog extends Dialog {
    public View divider;
    public TextView titleView;
    public TextView contentView;
    public TextView positiveButton;
    public TextView negativeButton;

    /**
     * Callbacks stay null unless set; a null callback makes the matching button only dismiss the
     * dialog.
     */
    public Callback positiveCallback;
    public Callback negativeCallback;

    public MessageDialog(Context context) {
        super(context, R.style.Dialog_Hoda);
    }


    /**
     * Dialog.show() runs onCreate synchronously, so the view fields are bound before the caller's
     * setters run. If the Activity is finishing or destroyed, the dialog comes back unshown; its
     * view fields stay null and every later setter quietly does nothing.
     */
    public static MessageDialog createAndShow(Context context){
        MessageDialog dialog = new MessageDialog(context);
        if(context instanceof  Activity){
            Activity act = (Activity) context;
            // Showing a dialog on a dead Activity window would fail, so it is returned without
            // being shown.
            if(act.isDestroyed() || act.isFinishing())return dialog;
        }


        dialog.show();
        return dialog;
    }

    /**
     * Shows only a title, the content and the negative button. Because the dialog is not
     * cancelable, tapping that button is the only exit. The tap posts "relogin" on the
     * "hd_re_login_event" bus channel and then finishes the given Activity.
     */
    public static void showTokenInvalidDialog(Activity activity){
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            MessageDialog dialog = createAndShow(activity);
            dialog.setTitleRes(R.string.hoda_str_dialog_warning);
            dialog.setContentRes(R.string.hoda_str_token_invalid);
            dialog.setNegativeTextRes(R.string.hoda_str_got_it);
            dialog.setNegativeCallback(()->{
                LiveEventBus.get("hd_re_login_event").post("relogin");
                activity.finish();
            });
        }
    }

    /**
     * Returns null for a null context, so callers must check the result before chaining setters.
     */
    public static MessageDialog showMessage(Context context, int contentRes) {
        if(context == null)return null;

        MessageDialog dialog = createAndShow(context);
        dialog.setContentRes(contentRes);
        dialog.setNegativeTextRes(R.string.hoda_str_got_it);

        return dialog;
    }

    /**
     * The callback is attached only to the negative button; the positive button just dismisses,
     * unless the caller later adds setPositiveCallback.
     */
    public static MessageDialog showWithButtons(Context context, int contentRes, int positiveRes,
                                                int negativeRes, Callback callback) {
        MessageDialog dialog = createAndShow(context);
        dialog.setContentRes(contentRes);
        dialog.setPositiveTextRes(positiveRes);
        dialog.setNegativeTextRes(negativeRes);
        dialog.setNegativeCallback(callback);

        return dialog;
    }

    /**
     * Single-button confirm built from a string resource; the callback runs after the "got it"
     * button dismisses the dialog.
     */
    public static MessageDialog showWithConfirm(Context context, int contentRes, Callback callback) {
        MessageDialog dialog = createAndShow(context);
        dialog.setContentRes(contentRes);
        dialog.setNegativeTextRes(R.string.hoda_str_got_it);
        dialog.setNegativeCallback(callback);

        return dialog;
    }

    /**
     * Same as showWithConfirm but takes literal text instead of a resource id.
     */
    public static MessageDialog showTextWithConfirm(Context context, String msg, Callback callback) {
        MessageDialog dialog = createAndShow(context);
        dialog.setContentText(msg);
        dialog.setNegativeTextRes(R.string.hoda_str_got_it);
        dialog.setNegativeCallback(callback);

        return dialog;
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Resource setters resolve the string and then delegate to the matching WithColor variant, so
     * the null-check and visibility logic live in one place per view.
     */
    public MessageDialog setContentRes(@StringRes int contentRes) {
        setContentResWithColor(contentRes, R.color.hoda_color_normal_dialog_content);
        return this;
    }

    public MessageDialog setContentResWithColor(@StringRes int contentRes, @ColorRes int colorRes) {
        String content = getContext().getString(contentRes);
        setContentTextWithColor(content, colorRes);
        return this;
    }

    public MessageDialog setContentText(String content) {
        setContentTextWithColor(content, R.color.hoda_color_normal_dialog_content);
        return this;
    }

    /**
     * Making the view visible matters because setting text alone would not reveal it if it starts
     * hidden.
     */
    public MessageDialog setContentTextWithColor(String content, @ColorRes int colorRes) {
        if (contentView != null) {
            contentView.setTextColor(getContext().getResources().getColor(colorRes));
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        return this;
    }

    public MessageDialog setNegativeTextRes(@StringRes int textRes) {
        setNegativeTextResWithColor(textRes, R.color.hoda_color_normal_dialog_negative);
        return this;
    }

    public MessageDialog setNegativeTextResWithColor(@StringRes int textRes, @ColorRes int colorRes) {
        String negativeText = getContext().getString(textRes);
        setNegativeTextWithColor(negativeText, colorRes);
        return this;
    }

    public MessageDialog setNegativeText(String text) {
        return setNegativeTextWithColor(text, R.color.hoda_color_normal_dialog_negative);
    }

    /**
     * The negative button appears only once some text is set for it.
     */
    public MessageDialog setNegativeTextWithColor(String text, @ColorRes int colorRes) {
        if (negativeButton != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeButton.setTextColor(getContext().getResources().getColor(colorRes));
        }
        return this;
    }

    public MessageDialog setPositiveTextRes(@StringRes int textRes) {
        setPositiveTextResWithColor(textRes, R.color.hoda_color_normal_dialog_positive);
        return this;
    }

    public MessageDialog setPositiveTextResWithColor(@StringRes int textRes, @ColorRes int colorRes) {
        String positiveText = getContext().getString(textRes);
        setPositiveTextWithColor(positiveText, colorRes);
        return this;
    }

    /**
     * Views must be looked up here because the fields are null until setContentView has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_lyt_dialog_normal);

        divider = findViewById(R.id.v_line);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);

        // Together these calls block both outside taps and the back key, leaving the buttons as
        // the only way to close.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        positiveButton.setOnClickListener( v->onPositiveClick(v));
        negativeButton.setOnClickListener(v -> onNegativeClick(v));
    }

    /**
     * Dismisses before the callback so that whatever the callback shows sits on top rather than
     * under this dialog.
     */
    private void onPositiveClick(View view) {
        dismiss();

        if (positiveCallback != null) {
            positiveCallback.onConfirm();
        }
    }

    private void onNegativeClick(View view) {
        dismiss();

        if (negativeCallback != null) {
            negativeCallback.onConfirm();
        }
    }

    public MessageDialog setPositiveText(String text) {
        setPositiveTextWithColor(text, R.color.hoda_color_normal_dialog_positive);
        return this;
    }

    /**
     * The divider is revealed only along with the positive button, so a single negative button has
     * no separator line beside it.
     */
    public MessageDialog setPositiveTextWithColor(String text, @ColorRes int colorRes) {
        if (positiveButton != null) {
            positiveButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setTextColor(getContext().getResources().getColor(colorRes));
        }
        return this;
    }

    public MessageDialog setTitleRes(@StringRes int titleRes) {
        setTitleResWithColor(titleRes, R.color.hoda_color_normal_dialog_title);
        return this;
    }

    public MessageDialog setTitleResWithColor(@StringRes int titleRes, @ColorRes int colorRes) {
        String title = getContext().getString(titleRes);
        setTitleTextWithColor(title, colorRes);
        return this;
    }

    public MessageDialog setTitleTextWithColor(String title, @ColorRes int colorRes) {
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(colorRes));
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    public MessageDialog setNegativeCallback(Callback negativeCallback) {
        this.negativeCallback = negativeCallback;
        return this;
    }

    public MessageDialog setPositiveCallback(Callback positiveCallback) {
        this.positiveCallback = positiveCallback;
        return this;
    }

    /**
     * Shared by both buttons; onConfirm carries no argument telling which button was pressed.
     */
    public interface Callback {
        void onConfirm();
    }
}
