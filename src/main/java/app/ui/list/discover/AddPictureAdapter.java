/*
 * Binds the add-picture tile of a picture list: it reuses the picture-item layout, hides the
 * delete button, shows the hint, and forwards taps on the whole tile to
 * PublishPictureListener.onAddPicture. The layout params given to the constructor are set on every
 * tile, so each tile takes the caller's size.
 */
package app.ui.list.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaAddPictureBean;

import me.drakeet.multitype.ItemViewBinder;

public class AddPictureAdapter extends ItemViewBinder<HodaAddPictureBean, AddPictureAdapter.AddPictureViewHolder> {

    public PublishPictureListener listener;

    public ViewGroup.LayoutParams itemLayoutParams;

    public AddPictureAdapter(PublishPictureListener listener, ViewGroup.LayoutParams itemLayoutParams) {
        this.listener = listener;
        this.itemLayoutParams = itemLayoutParams;
    }

    private void onAddPictureClicked(View v) {
        if (listener != null) {
            listener.onAddPicture();
        }
    }

    @Override
    public void onBindViewHolder(AddPictureViewHolder holder, HodaAddPictureBean bean) {
        // Every bound tile holds the one LayoutParams object passed to the constructor, so that
        // object sizes all of them.
        holder.itemView.setLayoutParams(itemLayoutParams);

        // Each bind replaces the tile's earlier click listener; with a null listener, taps do
        // nothing.
        holder.itemView.setOnClickListener(this::onAddPictureClicked);

        // 添加按钮不需要删除按钮
        holder.deleteButton.setVisibility(View.GONE);

        // 添加按钮需要显示提示文本
        holder.hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public AddPictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_itm_publish_moment_image, parent, false);
        return new AddPictureViewHolder(rootView);
    }

    public static class AddPictureViewHolder extends RecyclerView.ViewHolder {

        public View hintView;

        public View deleteButton;

        public AddPictureViewHolder(@NonNull View itemView) {
            super(itemView);

            hintView = itemView.findViewById(R.id.tv_hint);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }
}
