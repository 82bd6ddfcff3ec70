/*
 * Shows a received gift message as a rounded square image sized from the screen width, with no
 * click handling.
 */
package app.chat.message.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.bean.msg.HodaGiftMessage;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;

import io.rong.imlib.model.Message;

public class GiftImageReceiveItem extends BaseMessageItem<GiftImageReceiveItem.GiftImageHolder> {

    public GiftImageReceiveItem(String targetId, String portrait, String avatarFrameId) {
        super(targetId, portrait, false, avatarFrameId);
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.hoda_itm_message_receive_image_layout, viewGroup, false);
        return new GiftImageHolder(rootView);
    }

    @Override
    public void bindContent(GiftImageHolder holder, Message message) {
        Context context = holder.itemView.getContext();

        // For any other content type the image view is left untouched.
        if(message.getContent() instanceof HodaGiftMessage) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // The square's side is 22% of the screen width, so a 1080-px screen gives (int) 237.6
            // = 237 px. That width is also passed to AppUtils.buildImageUrl, and the corner
            // argument is one eightieth of the screen width.
            layoutParams.height = layoutParams.width = (int) (HodaApp.screenWidth * 0.22);
            HodaImageLoadUtil.loadRoundImage(context, AppUtils.buildImageUrl(((HodaGiftMessage) message.getContent()).getImageUrl(), layoutParams.width), holder.imageView, HodaApp.screenWidth / 80);
        }
    }

    public static class GiftImageHolder extends HodaContentHolderBean {

        public ImageView imageView;

        public GiftImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }

    }
}
