/*
 * Binds one album media item to a square image cell: the cell is sized from the screen width, its
 * image is loaded at that width, and a tap opens the photo viewer over every URL in
 * HodaUserMedia.globalResUrls.
 */
package app.ui.list.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.user.HodaUserMedia;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 相册媒体列表适配器
 * </pre>
 */

public class AlbumMediaAdapter extends ItemViewBinder<HodaUserMedia, AlbumMediaAdapter.AlbumMediaViewHolder> {

    @Override
    public void onBindViewHolder(AlbumMediaViewHolder holder, HodaUserMedia bean) {
        Context context = holder.itemView.getContext();

        int reservedWidth = AppUtils.dpToPx(context, 46);

        ViewGroup.LayoutParams params = holder.mainImage.getLayoutParams();
        // Both sides use (screen width - reservedWidth) / GRID_NUM with integer division; e.g. a
        // width of 1080, reservedWidth 138 and GRID_NUM 3 give (1080 - 138) / 3 = 314.
        params.width = (HodaApp.screenWidth - reservedWidth) / HodaUserMedia.GRID_NUM;
        params.height = (HodaApp.screenWidth - reservedWidth) / HodaUserMedia.GRID_NUM;

        // The image URL is built for the cell's pixel width, and the last argument is screenWidth
        // / 80, e.g. 13 on a 1080-pixel screen.
        HodaImageLoadUtil.loadImage(context, AppUtils.buildImageUrl(bean.getResUrl(), params.width), holder.mainImage,
                HodaApp.screenWidth / 80);

        holder.mainImage.setOnClickListener(v -> {
            // The shared list is copied when tapped. indexOf returns the first match, so duplicate
            // URLs open at the first copy, and -1 is passed on if the URL is absent.
            ArrayList<String> resurls = new ArrayList<>(HodaUserMedia.globalResUrls);

            int pos = resurls.indexOf(bean.getResUrl());

            HodaPhotoViewAct.start(resurls, pos);
        });
    }

    @Override
    public AlbumMediaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_album_item_view, parent, false);
        return new AlbumMediaViewHolder(rootView);
    }

    public static class AlbumMediaViewHolder extends RecyclerView.ViewHolder {

        public ImageView mainImage;

        public AlbumMediaViewHolder(@NonNull View itemView) {
            super(itemView);

            mainImage = itemView.findViewById(R.id.iv_main);
        }
    }
}
