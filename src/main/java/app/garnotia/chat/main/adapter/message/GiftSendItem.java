/*
 * Shows a gift the user sent as a rounded square image in the send-image layout, reusing the
 * received side's gift-image holder. It then adds the send-status indicator, with
 * MessageSender.resend for retries.
 */
package app.garnotia.chat.main.adapter.message;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.bean.msg.HodaGiftMessage;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.chat.message.MessageCallback;
import app.chat.message.MessageChatUtils;
import app.chat.message.item.BaseMessageItem;
import app.chat.message.item.GiftImageReceiveItem;
import app.garnotia.chat.main.utils.im.MessageSender;
import app.util.AppUtils;

import io.rong.imlib.model.Message;

public class GiftSendItem extends BaseMessageItem<GiftImageReceiveItem.GiftImageHolder> {

    public GiftSendItem(String uid, String portrait, MessageCallback callback, String avatarFrameId) {
        super(uid, portrait, true, avatarFrameId);
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new GiftImageReceiveItem.GiftImageHolder(inflater.inflate(R.layout.hoda_item_msg_send_image, viewGroup, false));
    }

    @Override
    public void bindContent(GiftImageReceiveItem.GiftImageHolder holder, Message message) {
        if (message.getContent() instanceof HodaGiftMessage) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Each side is 22% of the screen width. For example, 1080 px gives 237 px, since the
            // int cast truncates 237.6.
            layoutParams.height = layoutParams.width = (int) (HodaApp.screenWidth * 0.22);
            // buildImageUrl is given the square's width. The corner radius is screenWidth / 80,
            // for example 13 px on a 1080 px screen, from integer division of 13.5.
            HodaImageLoadUtil.loadRoundImage(holder.itemView.getContext(), AppUtils.buildImageUrl(((HodaGiftMessage) message.getContent()).getImageUrl(),
                    layoutParams.width), holder.imageView, HodaApp.screenWidth / 80);
        }
        // This runs for every message, including non-gift content, so the send state is always
        // refreshed.
        MessageChatUtils.instance.updateSendStatus(holder, message, MessageSender::resend);
    }
}
