/*
 * A non-cancelable rating dialog with a star bar, a feedback field, a rate button and a close
 * button. showIfNeeded decides whether to display it: on the first call it always shows and sets a
 * preference flag, and after that it depends on a duration value. Ratings below 4 reveal the
 * feedback field. Rating 4 or more sends the user to the app store after they tap rate.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.mivovik.chat.hoda.R;

import app.util.AppUtils;
import app.util.prefs.SpUtils;

public class RatingDialog extends Dialog {


    public EditText feedbackInput;
    public AppCompatRatingBar ratingBar;

    public RatingDialog(Context context) {
        super(context, R.style.Dialog_Hoda);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_lyt_dialog_rating_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    public final void bindViews() {
        this.feedbackInput = findViewById(R.id.et_input);
        this.ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            onRatingChanged(ratingBar, rating, fromUser);
        });

        findViewById(R.id.btn_rate).setOnClickListener(v -> onRateClick(v));
        findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClick(v));
    }

    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // For example, 3.5 shows the feedback field and 4.0 hides it.
        int visibility = rating < 4 ? View.VISIBLE : View.GONE;
        feedbackInput.setVisibility(visibility);
    }

    /**
     * Tapping rate always shows the thank-you toast and stores 999 under "rating_dialog_count".
     * The store opens only for ratings of 4 or more.
     */
    private void onRateClick(View view) {
        dismiss();
        AppUtils.showToast(getContext().getString(R.string.hoda_str_main_rating_prompt));
        SpUtils.putInt(getContext(), "rating_dialog_count", 999);

        if (ratingBar.getRating() >= 4) {
            AppUtils.openAppStore(getContext(), getContext().getPackageName());
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * A stored flag of 0 means the dialog has never been shown; setting it to 999 makes that
     * first-time branch run once. After that, durations strictly between 15 and 120 are skipped.
     * For example, 60 is skipped, while 15 or 200 still shows. Any exception is printed and
     * swallowed, so a caller is never interrupted.
     */
    public static void showIfNeeded(Activity activity, long during) {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (SpUtils.getInt(activity, "hoda_rating_dialog_first_video_call") == 0) {
                SpUtils.putInt(activity, "hoda_rating_dialog_first_video_call", 999);
                showDialog(activity);
                return;
            }
            //经验值 15s - 120之间不弹
            if (during > 15 && during < 120) {
                return;
            }
            showDialog(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

    }

    /**
     * Records the time of each display under "hoda_rating_dialog_pop_today" before showing.
     */
    public static void showDialog(Activity activity) {
        SpUtils.putLong(activity, "hoda_rating_dialog_pop_today", System.currentTimeMillis());
        new RatingDialog(activity).show();
    }


}
