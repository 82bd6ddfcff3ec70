/*
 * A non-cancelable prompt that asks the user either to keep a video call or to hang up, showing an
 * animation image. The listener is set before show(), and each button dismisses the dialog before
 * calling its listener method. With no listener, both buttons only dismiss.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

public class VideoConfirmDialog extends Dialog {
    public VideoConfirmListener listener;
    /**
     * Kept for the image loader call in bindViews.
     */
    public final Context context;

    public VideoConfirmDialog(Context context) {
        super(context, R.style.Dialog_Hoda);
        this.context = context;
    }

    public void setListener(VideoConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_lyt_dialog_video_confirm);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    /**
     * The animation is loaded through the image utility so it plays instead of showing as a static
     * frame.
     */
    public final void bindViews() {
        ImageView anim = findViewById(R.id.iv_anim);
        HodaImageLoadUtil.loadImage(context, anim, R.mipmap.hoda_ic_callee_or_calling_anim);
        findViewById(R.id.btn_keep).setOnClickListener(v -> onKeepClick(v));
        findViewById(R.id.btn_hangup).setOnClickListener(v -> onHangupClick(v));
    }

    private void onKeepClick(View view) {
        dismiss();

        if (listener != null) {
            listener.onKeep();
        }
    }

    private void onHangupClick(View view) {
        dismiss();

        if (listener != null) {
            listener.onHangup();
        }
    }

    /**
     * Sets the listener before show() so it is ready before any button can be tapped.
     */
    public static void show(Context context, VideoConfirmListener listener) {
        VideoConfirmDialog dialog = new VideoConfirmDialog(context);
        dialog.setListener(listener);
        dialog.show();
    }

    public interface VideoConfirmListener {
        void onKeep();

        void onHangup();
    }
}
