/*
 * Builds a grid of the 80 emoticons from U+1F600 to U+1F64F in code order, eight to a row, and
 * passes a tap's position and emoji string to the host activity.
 */
package app.input.kit.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji grid; a tap is passed to the host activity, which must implement OnEmojiClickListener.
 */
public class EmojiFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiClick(int position, String emoji);
    }

    public static EmojiFragment newInstance(int page) {
        return new EmojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The emoticons block, U+1F600 to U+1F64F.
        List<String> emojis = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            // Character.toChars gives a surrogate pair for these code points, so each string is
            // two chars long but shows as one emoji.
            emojis.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, emojis));
        // The cast happens at each tap, so a host without the interface fails then with
        // ClassCastException, not when the fragment attaches.
        grid.setOnItemClickListener((parent, view, position, id) ->
                ((OnEmojiClickListener) getActivity()).onEmojiClick(position, emojis.get(position)));
        return grid;
    }
}
