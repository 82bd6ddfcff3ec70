/*
 * Binds interest topics into label rows. Each label's background is one of five drawables, chosen
 * by the topic's index modulo 5, so consecutive labels cycle through the five styles.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.user.HodaInterestTopicBean;

import me.drakeet.multitype.ItemViewBinder;

public class InterestTopicAdapter extends ItemViewBinder<HodaInterestTopicBean, InterestTopicAdapter.InterestTopicHolder> {

    @Override
    public void onBindViewHolder(InterestTopicHolder vh, HodaInterestTopicBean data) {
        Context context = vh.itemView.getContext();
        // Java's remainder keeps the sign of the index. Index 7 gives 2, so the row uses label_03;
        // index -1 gives -1, which falls to the default and uses label_01.
        vh.contentText.setBackground(getLabelBackground(context, data.getIndex() % 5));
        vh.contentText.setText(data.getContent());
    }

    @Override
    public InterestTopicHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_lyt_interest_topic_view, parent, false);
        return new InterestTopicHolder(view);
    }

    /**
     * Maps 0 to 4 onto the five label drawables in order. Any other value falls back to the first
     * drawable.
     */
    public final Drawable getLabelBackground(Context context, int index) {
        int resId;
        switch (index) {
            case 0:
                resId = R.drawable.hoda_bg_my_favorite_label_01;
                break;
            case 1:
                resId = R.drawable.hoda_bg_my_favorite_label_02;
                break;
            case 2:
                resId = R.drawable.hoda_bg_my_favorite_label_03;
                break;
            case 3:
                resId = R.drawable.hoda_bg_my_favorite_label_04;
                break;
            case 4:
                resId = R.drawable.hoda_bg_my_favorite_label_05;
                break;
            default:
                resId = R.drawable.hoda_bg_my_favorite_label_01;
                break;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    public static class InterestTopicHolder extends RecyclerView.ViewHolder {

        public TextView contentText;

        public InterestTopicHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
