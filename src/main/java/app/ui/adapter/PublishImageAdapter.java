/*
 * Binds picked images into publish-grid rows. Each row gets the shared layout params, a rounded
 * thumbnail requested at the item width, a visible delete button and a hidden hint. Tapping the
 * delete button or the row is forwarded to the callback, with the index worked out from the holder
 * at tap time.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.user.HodaUserMedia;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.ui.list.discover.PublishPictureListener;

import app.util.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

public class PublishImageAdapter extends ItemViewBinder<HodaUserMedia, PublishImageAdapter.PublishImageHolder> {

    /**
     * One instance is assigned to every row, so any change to it affects all rows. Its width also
     * sets the size requested in the image URL.
     */
    public final ViewGroup.LayoutParams itemLayoutParams;
    public final PublishPictureListener callback;

    public PublishImageAdapter(PublishPictureListener callback, ViewGroup.LayoutParams itemLayoutParams) {
        this.callback = callback;
        this.itemLayoutParams = itemLayoutParams;
    }

    @Override
    public void onBindViewHolder(PublishImageHolder vh, HodaUserMedia data) {
        Context context = vh.itemView.getContext();
        vh.itemView.setLayoutParams(itemLayoutParams);
        String url = AppUtils.buildImageUrl(data.getResUrl(), itemLayoutParams.width);
        // The corner radius scales with the screen width, at one eightieth of it.
        HodaImageLoadUtil.loadRoundImage(context, url, vh.pictureView, HodaApp.screenWidth / 80);
        // Both visibilities are set on every bind, so a recycled row never keeps the hint shown.
        vh.deleteButton.setVisibility(View.VISIBLE);
        vh.hintView.setVisibility(View.GONE);
        // The handlers receive the holder rather than a position, so the index reflects any moves
        // made since the row was bound.
        vh.deleteButton.setOnClickListener(v -> {
            onDeleteClick(vh, v);
        });
        vh.itemView.setOnClickListener(v -> {
            onItemClick(vh, v);
        });
    }

    /**
     * The index is read when tapped, not captured at bind time. The callback gets
     * vh.getBindingAdapterPosition() minus one, so 3 becomes 2.
     */
    private void onDeleteClick(PublishImageHolder vh, View v) {
        if (callback != null) {
            callback.onDeletePicture(vh.getBindingAdapterPosition() - 1);
        }
    }

    /**
     * Same index rule as delete: vh.getBindingAdapterPosition() minus one, read at tap time.
     */
    private void onItemClick(PublishImageHolder vh, View v) {
        if (callback != null) {
            callback.onPreviewPicture(vh.getBindingAdapterPosition() - 1);
        }
    }

    @Override
    public PublishImageHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_itm_publish_moment_image, parent, false);
        return new PublishImageHolder(view);
    }


    public static class PublishImageHolder extends RecyclerView.ViewHolder {
        public View hintView;
        public View deleteButton;
        public ImageView pictureView;

        public PublishImageHolder(@NonNull View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.tv_hint);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            pictureView = itemView.findViewById(R.id.iv_picture);
        }
    }
}
