/*
 * Binds toggleable interest tags. Each tap flips the item's check flag in place, restyles the row
 * at once and notifies the listener with no arguments, so the listener must read the items itself
 * to learn the selection. Colors and backgrounds come from resource ids carried by each item.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.self.HodaSettingInterest;

import me.drakeet.multitype.ItemViewBinder;

public class SettingInterestAdapter extends ItemViewBinder<HodaSettingInterest, SettingInterestAdapter.SettingInterestHolder> {

    public interface OnInterestToggledListener {
        void onInterestToggled();
    }

    public OnInterestToggledListener listener;

    public SettingInterestAdapter(OnInterestToggledListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SettingInterestHolder vh, HodaSettingInterest data) {
        updateStyle(vh, data);
        vh.contentText.setText(data.getInterest());
        vh.contentText.setOnClickListener(v -> {
            onInterestClick(data, vh, v);
        });
    }

    /**
     * Mutates the bound item, so the new state survives later rebinds. The row is restyled
     * directly rather than through an adapter refresh.
     */
    private void onInterestClick(HodaSettingInterest data, SettingInterestHolder vh, View v) {
        boolean check = data.isCheck();
        data.setCheck(!check);
        updateStyle(vh, data);
        if (listener != null) {
            listener.onInterestToggled();
        }
    }

    @Override
    public SettingInterestHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // Uses the same layout as the interest topic rows; only tv_content is read.
        View view = layoutInflater.inflate(R.layout.hoda_lyt_interest_topic_view, parent, false);
        return new SettingInterestHolder(view);
    }

    /**
     * A checked item gets white text and its choose background; an unchecked item gets its own
     * normal color and normal background. The item getters must return valid resource ids.
     */
    public final void updateStyle(SettingInterestHolder vh, HodaSettingInterest data) {
        if (data.isCheck()) {
            vh.contentText.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.hodaColorWhite));
            vh.contentText.setBackgroundResource(data.getChooseIcon());
        } else {
            vh.contentText.setTextColor(vh.itemView.getContext().getResources().getColor(data.getNormalColor()));
            vh.contentText.setBackgroundResource(data.getNormalIcon());
        }
    }

    public static class SettingInterestHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public SettingInterestHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
