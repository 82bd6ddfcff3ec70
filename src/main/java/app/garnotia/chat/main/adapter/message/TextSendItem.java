/*
 * Displays the user's own text messages. It reuses the received-text holder with the send-text
 * layout, writes the message text into contentView, and then shows the send-state indicator with
 * MessageSender.resend as the retry.
 */
package app.garnotia.chat.main.adapter.message;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;

import app.chat.message.MessageCallback;
import app.chat.message.MessageChatUtils;
import app.chat.message.item.BaseMessageItem;
import app.chat.message.item.TextReceiveItem;
import app.garnotia.chat.main.utils.im.MessageSender;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class TextSendItem extends BaseMessageItem<TextReceiveItem.TextReceiveHolder> {

    public TextSendItem(String uid, String portrait, MessageCallback callback, String avatarFrameId) {
        super(uid, portrait, true, avatarFrameId);
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new TextReceiveItem.TextReceiveHolder(inflater.inflate(R.layout.hoda_item_msg_send_text, viewGroup, false));
    }

    @Override
    public void bindContent(TextReceiveItem.TextReceiveHolder holder, Message message) {
        // Only TextMessage content sets the text; any other content leaves contentView untouched.
        if (message.getContent() instanceof TextMessage) {
            holder.contentView.setText(((TextMessage) message.getContent()).getContent());
        }
        // Called outside the type check, so the send state is refreshed for any content.
        MessageChatUtils.instance.updateSendStatus(holder, message, MessageSender::resend);
    }
}
