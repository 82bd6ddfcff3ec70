/*
 * Holds no state and is shared through INSTANCE.
 */
package app.text.emoji.util;

/**
 * Text lengths and cuts counted in code points, so an emoji outside the basic plane counts as one
 * unit.
 */
public class EmojiTextUtil {

    public static final EmojiTextUtil INSTANCE = new EmojiTextUtil();

    public int length(CharSequence text) {
        return Character.codePointCount(text, 0, text.length());
    }

    public CharSequence subSequence(CharSequence text, int start, int end) {
        // start and end are code-point indexes. For a letter followed by one supplementary emoji,
        // length is 2, and subSequence(text, 1, 2) returns chars 1 to 3, the whole emoji. An index
        // past the count throws IndexOutOfBoundsException.
        return text.subSequence(Character.offsetByCodePoints(text, 0, start), Character.offsetByCodePoints(text, 0, end));
    }
}
