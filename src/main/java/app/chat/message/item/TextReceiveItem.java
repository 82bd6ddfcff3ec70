/*
 * Binds a received TextMessage's text into a bubble. Texts in conversations with uid 100001 or
 * ASSISTANT_ID go through OfficialMessageUtils.format instead of being shown raw. Content of any
 * other type leaves the view's previous text unchanged.
 */
package app.chat.message.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;

import app.garnotia.chat.main.utils.im.MessageManager;

import app.util.ColorUtil;
import app.chat.util.OfficialMessageUtils;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class TextReceiveItem extends BaseMessageItem<TextReceiveItem.TextReceiveHolder> {

    public TextReceiveItem(String targetId, String portrait, String avatarFrameId) {
        super(targetId, portrait, false, avatarFrameId);
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.hoda_itm_message_receive_text_layout, viewGroup, false);
        return new TextReceiveHolder(rootView);
    }

    @Override
    public void bindContent(TextReceiveHolder holder, Message message) {
        if (message.getContent() instanceof TextMessage) {
            // This check runs the message's own target id through MessageManager.toUid.
            // BaseMessageItem, by contrast, compares the binder's targetId field as it is.
            if (MessageManager.toUid(message.getTargetId()).equals("100001")
                    || MessageManager.toUid(message.getTargetId()).equals(ColorUtil.ASSISTANT_ID)) {
                // Official and assistant texts are parsed as JSON and formatted; a text that is not
                // such a notice shows as it is. Returning here skips the plain-text line below.
                String content = ((TextMessage) message.getContent()).getContent();
                holder.contentView.setText(OfficialMessageUtils.format(content, holder.contentView.getContext()));
                return;
            }
            holder.contentView.setText(((TextMessage) message.getContent()).getContent());

        }
    }

    public static class TextReceiveHolder extends HodaContentHolderBean {

        public TextView contentView;

        public TextReceiveHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }

    }

}
