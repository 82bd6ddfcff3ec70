/*
 * Shows a received ImageMessage as a rounded thumbnail. Its width is 22% of the screen, and its
 * height keeps the aspect ratio encoded at the end of the remote URL. Tapping it hands the remote
 * URI to the MessageCallback so the full image can be opened.
 */
package app.chat.message.item;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;

import app.chat.message.MessageCallback;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImageReceiveItem extends BaseMessageItem<ImageReceiveItem.ImageReceiveHolder> {

    public final MessageCallback callback;

    public ImageReceiveItem(String targetId, String portrait, MessageCallback callback, String avatarFrameId) {
        super(targetId, portrait, false, avatarFrameId);
        this.callback = callback;
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.hoda_itm_message_receive_image_layout, viewGroup, false);
        return new ImageReceiveHolder(rootView);
    }

    @Override
    public void bindContent(ImageReceiveHolder holder, Message message) {
        Context context = holder.itemView.getContext();

        if(message.getContent() instanceof ImageMessage) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Only the width is fixed here; the height is set on each path below, either as a
            // square or from the parsed ratio.
            layoutParams.width = (int) (HodaApp.screenWidth * 0.22);
            Uri largeImageUri = ((ImageMessage) message.getContent()).getRemoteUri();
            // Without a remote URI the cell is a square and nothing is loaded: a recycled cell drops
            // its image and click listener.
            if(largeImageUri == null) {
                layoutParams.height = layoutParams.width;
                Glide.with(context).clear(holder.imageView);
                holder.imageView.setOnClickListener(null);
                return;
            }
            String url = largeImageUri.toString();
            // the url ends with "_<width>_<height>.<ext>", used for the aspect ratio
            String withoutExtension = url.substring(0, url.lastIndexOf("."));
            String[] parts = withoutExtension.split("_");
            double ratio;
            // For example, ".../pic_600_900.jpg" loses its extension, is split on "_", and yields
            // 600 as the width and 900 as the height. That gives a ratio of 1.5, so a 237-px cell
            // becomes 355 px tall. Non-numeric parts, or a URL that splits into fewer than two
            // pieces, make the ratio fall back to 1.
            try {
                double width = Double.parseDouble(parts[parts.length - 2]);
                ratio = Double.parseDouble(parts[parts.length - 1]) / width;
            } catch (Exception e) {
                ratio = 1;
            }
            layoutParams.height = (int) (layoutParams.width * ratio);
            // The thumbnail is requested at the cell width, while the click listener below
            // receives the unmodified remote URI.
            HodaImageLoadUtil.loadRoundImage(context, AppUtils.buildImageUrl(url, layoutParams.width), holder.imageView, HodaApp.screenWidth / 80);

            holder.imageView.setOnClickListener(v -> {
                onImageClick(largeImageUri, v);
            });
        }
    }

    private void onImageClick(Uri uri, View v) {
        callback.onImage(uri);
    }

    public static class ImageReceiveHolder extends HodaContentHolderBean {

        public ImageView imageView;

        public ImageReceiveHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }

    }

}
