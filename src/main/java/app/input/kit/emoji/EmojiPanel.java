/*
 * Owns the show and hide rules for the emoji area and the soft keyboard around one EditText. The
 * emoji icon toggles between them, touching the input or the message list closes the emoji area,
 * and back closes the emoji area first. The listener is told of each change and must be set before
 * any touch or click, since it is called without a null check.
 */
package app.input.kit.emoji;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Switches between the soft keyboard and the emoji panel below the chat input.
 */
public class EmojiPanel {

    public interface OnPanelListener {
        void onPanelStateChanged(Boolean emojiShown);

        void onPanelButtonClick(View view);

        void onSoftInputChanged(Boolean keyboardShown);
    }

    public final EditText input;
    public final FrameLayout emojiLayout;
    public final InputMethodManager inputManager;
    public OnPanelListener listener;

    public EmojiPanel(Activity activity, EditText input, FrameLayout emojiLayout, ImageView emojiIcon, FrameLayout contentLayout) {
        this.input = input;
        this.emojiLayout = emojiLayout;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiIcon.setOnClickListener(this::onEmojiIconClick);
        // A tap on the input brings the keyboard up, so the emoji panel goes away.
        input.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                emojiLayout.setVisibility(View.GONE);
                listener.onSoftInputChanged(true);
            }
            // Returning false lets the EditText still handle the touch, so the cursor moves and
            // the keyboard opens as usual.
            return false;
        });
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    /**
     * The listener shows the emoji panel when it opens; closing it brings the keyboard back.
     */
    private void onEmojiIconClick(View view) {
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
            // Focus comes first because showSoftInput acts on the focused view.
            input.requestFocus();
            inputManager.showSoftInput(input, 0);
            listener.onPanelStateChanged(false);
        } else {
            hideSoftInput();
            // The keyboard is hidden before the listener shows the panel, so the panel does not
            // open under the keyboard.
            listener.onPanelButtonClick(view);
            listener.onPanelStateChanged(true);
        }
    }

    public void hidePanels() {
        emojiLayout.setVisibility(View.GONE);
        hideSoftInput();
    }

    /**
     * For the message list: touching it closes the keyboard and the emoji panel.
     */
    public View.OnTouchListener getTouchListener() {
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hidePanels();
            }
            // False keeps the list's own scrolling and clicks working.
            return false;
        };
    }

    /**
     * True when back only closed the emoji panel.
     */
    public boolean handleBackPressed() {
        if (emojiLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        hidePanels();
        // True tells the activity the back press is used up; false lets the activity handle back
        // itself.
        return true;
    }

    private void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
