/*
 * Turns an official notice into styled text. The JSON form is parsed with the shared Gson, and the
 * parsed title is bolded on the line above its content.
 */
package app.chat.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.mivovik.chat.hoda.bean.common.HodaOfficialMessage;

/**
 * Official and assistant notices: the title in bold on its own line, then the content.
 */
public class OfficialMessageUtils {

    public static CharSequence format(HodaOfficialMessage message, Context context) {
        SpannableString text = new SpannableString(message.getTitle() + "\n" + message.getContent());
        // The bold span covers exactly the title's characters, from 0 to its length, and the
        // newline and content stay plain. For example, title "Hi" with content "x" gives "Hi\nx"
        // with only "Hi" in bold.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, message.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * A notice sent as JSON text, formatted; any other text as it is.
     */
    public static CharSequence format(String text, Context context) {
        try {
            // Text that is not a notice throws somewhere in this call, either while parsing or
            // when a null result or null title is read, and so falls through to the catch.
            return format(GsonUtils.getInstance().fromJson(text, HodaOfficialMessage.class), context);
        } catch (Exception e) {
            return text;
        }
    }
}
