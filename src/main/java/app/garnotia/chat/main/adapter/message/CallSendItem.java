/*
 * Renders the user's own call-status messages. It reuses CallReceiveItem's binding with isSelf set
 * and a send-text layout, then lays the send-state indicator over it, with MessageSender.resend as
 * the retry.
 */
package app.garnotia.chat.main.adapter.message;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;

import app.chat.message.MessageCallback;
import app.chat.message.MessageChatUtils;
import app.chat.message.item.CallReceiveItem;
import app.garnotia.chat.main.utils.im.MessageSender;

import io.rong.imlib.model.Message;

/**
 * Own call-status rows read and tap like received ones; they sit in the send frame with a send
 * bubble.
 */
public class CallSendItem extends CallReceiveItem {

    public CallSendItem(String uid, String portrait, MessageCallback callback, String avatarFrameId) {
        super(uid, portrait, callback, avatarFrameId);
        // isSelf is an inherited field, so it is set after the super constructor; it marks rows of
        // this item as the user's own.
        isSelf = true;
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new CallReceiveHolder(inflater.inflate(R.layout.hoda_item_msg_send_text, viewGroup, false));
    }

    @Override
    public void bindContent(CallReceiveHolder holder, Message message) {
        // The parent's binding runs first, so the send status is applied on top of the finished
        // call row.
        super.bindContent(holder, message);
        MessageChatUtils.instance.updateSendStatus(holder, message, MessageSender::resend);
    }
}
