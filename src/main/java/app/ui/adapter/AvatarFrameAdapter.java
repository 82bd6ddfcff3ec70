/*
 * Binds avatar-frame items into list rows. Each row shows the avatar with its frame, a level
 * label, a cost-and-percent progress bar, a reached or not-reached state, and a button styled by
 * whether the frame is the selected one. The selection lives in selectedFrameId, set from outside
 * through setSelectedFrameId; binding reads it. A tap only reports a candidate id to the listener
 * and never changes the selection, so the owner must update selectedFrameId and rebind before any
 * row restyles.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.self.HodaAvatarFrame;
import com.mivovik.chat.hoda.view.HodaHeadImageView;
import com.mivovik.chat.hoda.view.HodaSeekBar;

import app.util.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 头像框数据绑定
 */
public class AvatarFrameAdapter extends ItemViewBinder<HodaAvatarFrame, AvatarFrameAdapter.AvatarFrameHolder> {

    /**
     * Starts empty, so no row is selected until the owner sets it. Binding compares each item's id
     * to it with equals on the item's id, so every item must carry a non-null frame id;
     * onFrameClick calls equals on this field, so it must never be set to null.
     */
    public String selectedFrameId = "";
    public OnFrameSelectedListener listener;

    public interface OnFrameSelectedListener {
        void onFrameSelected(String avatarFrameId);
    }

    public AvatarFrameAdapter(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AvatarFrameHolder vh, HodaAvatarFrame data) {
        Context context = vh.itemView.getContext();
        vh.levelIcon.setAvatar(data.getAvatar(), data.getAvatarFrameId());
        vh.levelText.setText(data.getLV());
        vh.progressBar.setCostContent(data.getCostMin() + "$");
        vh.progressBar.setmCurrentPecent(data.getPercent());
        // Both branches set the background, the lock overlay and the status text, so a recycled
        // row never keeps the previous item's reached or locked look.
        if (data.isArrive()) {
            vh.itemLayout.setBackgroundResource(R.mipmap.hoda_ic_my_dressed_item_get);
            vh.closeView.setVisibility(View.GONE);
            vh.statusText.setText(R.string.hoda_str_level_reached);
        } else {
            vh.itemLayout.setBackgroundResource(R.mipmap.hoda_ic_my_dressed_item_normal);
            vh.closeView.setVisibility(View.VISIBLE);
            vh.statusText.setText(R.string.hoda_str_level_not_reached);
        }

        // The selected style overrides the reached and locked styles, giving three button looks:
        // selected ("appareling" text, white), reached (normal button, white) and locked (lock
        // background and lock text color). Only the last two use the "apparel" text.
        boolean selected = data.getAvatarFrameId().equals(selectedFrameId);
        if (selected) {
            vh.statusLayout.setBackgroundResource(R.drawable.hoda_bg_dressed_color_unlock);
            vh.replaceText.setText(R.string.hoda_str_appareling);
            vh.replaceText.setTextColor(context.getResources().getColor(R.color.hodaColorWhite));
        } else {
            if (data.isArrive()) {
                vh.statusLayout.setBackgroundResource(R.drawable.hoda_bg_selector_normal_btn_60);
                vh.replaceText.setTextColor(context.getResources().getColor(R.color.hodaColorWhite));
            } else {
                vh.statusLayout.setBackgroundResource(R.drawable.hoda_bg_dressed_color_lock);
                vh.replaceText.setTextColor(context.getResources().getColor(R.color.hoda_color_dressed_text_lock));
            }
            vh.replaceText.setText(R.string.hoda_str_apparel);
        }
        // Replaced on every bind, so the lambda always captures the item currently shown in this
        // recycled row.
        vh.itemView.setOnClickListener(v -> {
            onFrameClick(data, v);
        });
    }

    /**
     * The checks run in order: a tap on the already selected frame does nothing, a frame not yet
     * reached shows a toast and stops, and a missing listener stops silently. Only a reached,
     * unselected frame reaches the listener.
     */
    private void onFrameClick(HodaAvatarFrame data, View v) {
        if (selectedFrameId.equals(data.getAvatarFrameId())) {
            return;
        }
        if (!data.isArrive()) {
            AppUtils.showToast(R.string.hoda_str_level_not_reached);
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onFrameSelected(data.getAvatarFrameId());
    }

    @Override
    public AvatarFrameHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_item_my_dress, parent, false);
        return new AvatarFrameHolder(view);
    }

    /**
     * Does not refresh any row; the caller must rebind the list for the new selection to show.
     */
    public void setSelectedFrameId(String selectedFrameId) {
        this.selectedFrameId = selectedFrameId;
    }

    /**
     * Looks up every child view once, when the row is created, so binding only sets values.
     */
    public static class AvatarFrameHolder extends RecyclerView.ViewHolder {
        public TextView levelText;
        public TextView statusText;
        public HodaHeadImageView levelIcon;
        public TextView replaceText;
        public HodaSeekBar progressBar;
        public ConstraintLayout itemLayout;
        public View closeView;
        public LinearLayout statusLayout;

        public AvatarFrameHolder(@NonNull View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.level_text);
            statusText = itemView.findViewById(R.id.status_text);
            levelIcon = itemView.findViewById(R.id.level_icon);
            replaceText = itemView.findViewById(R.id.replace_text);
            progressBar = itemView.findViewById(R.id.seekBar_id);
            itemLayout = itemView.findViewById(R.id.item_bg);
            statusLayout = itemView.findViewById(R.id.status_bg);
            closeView = itemView.findViewById(R.id.v_close);
        }
    }
}
