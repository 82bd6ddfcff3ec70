/*
 * Binds the user's own picture messages. It sizes the image view to a square, loads the picture
 * from the message's local uri, and sends taps to the stored callback's onImage. The same callback
 * goes to the send-status helper for retries, whereas the other send rows use
 * MessageSender.resend.
 */
package app.garnotia.chat.main.adapter.message;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.chat.message.MessageCallback;
import app.chat.message.MessageChatUtils;
import app.chat.message.item.BaseMessageItem;
import app.chat.message.item.ImageReceiveItem;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Own pictures are shown from the local file, as a square.
 */
public class ImageSendItem extends BaseMessageItem<ImageReceiveItem.ImageReceiveHolder> {

    /**
     * Kept as a field because both the image tap and the send-status retry use it.
     */
    public final MessageCallback callback;

    public ImageSendItem(String uid, String portrait, MessageCallback callback, String avatarFrameId) {
        super(uid, portrait, true, avatarFrameId);
        this.callback = callback;
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ImageReceiveItem.ImageReceiveHolder(inflater.inflate(R.layout.hoda_item_msg_send_image, viewGroup, false));
    }

    @Override
    public void bindContent(ImageReceiveItem.ImageReceiveHolder holder, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Same size rule as the gift row: both sides are 22% of the screen width.
            layoutParams.height = layoutParams.width = (int) (HodaApp.screenWidth * 0.22);
            // The local uri is used, not a remote address, so the picture comes from the file on
            // the device.
            Uri uri = ((ImageMessage) message.getContent()).getLocalUri();
            HodaImageLoadUtil.loadRoundImage(holder.itemView.getContext(), uri.toString(), holder.imageView, HodaApp.screenWidth / 80);
            // The listener captures this message's uri, so a recycled holder gets a fresh listener
            // on every bind.
            holder.imageView.setOnClickListener(v -> callback.onImage(uri));
        }
        MessageChatUtils.instance.updateSendStatus(holder, message, callback);
    }
}
