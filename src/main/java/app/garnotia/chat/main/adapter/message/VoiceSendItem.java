/*
 * Binds the user's own voice messages. It shows the formatted duration, sets the bubble width from
 * the duration, and wires the play click to the recording's uri through MessageChatUtils. It then
 * shows the send-status indicator, with MessageSender.resend for retry.
 */
package app.garnotia.chat.main.adapter.message;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;

import app.chat.message.MessageCallback;
import app.chat.message.MessageChatUtils;
import app.chat.message.item.BaseMessageItem;
import app.chat.message.item.VoiceReceiveItem;
import app.garnotia.chat.main.utils.im.MessageSender;
import app.util.AppUtils;

import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * Own voice messages play from the local recording.
 */
public class VoiceSendItem extends BaseMessageItem<VoiceReceiveItem.VoiceReceiveHolder> {

    public VoiceSendItem(String uid, String portrait, MessageCallback callback, String avatarFrameId) {
        super(uid, portrait, true, avatarFrameId);
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new VoiceReceiveItem.VoiceReceiveHolder(inflater.inflate(R.layout.hoda_item_msg_send_voice, viewGroup, false));
    }

    @Override
    public void bindContent(VoiceReceiveItem.VoiceReceiveHolder holder, Message message) {
        if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
            holder.durationView.setText(AppUtils.formatDuration(voiceMessage.getDuration()));
            // The cast requires voiceLayout's parent in hoda_item_msg_send_voice to be a
            // FrameLayout, or it throws.
            FrameLayout.LayoutParams voiceParams = (FrameLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
            // The width comes from the duration through calculateBubbleWidth, so rows of different
            // lengths differ in width. Changing the params object alone is not enough, so
            // setLayoutParams below applies it.
            voiceParams.width = MessageChatUtils.instance.calculateBubbleWidth(holder.voiceLayout.getContext(), voiceMessage.getDuration());
            holder.voiceLayout.setLayoutParams(voiceParams);
            // The click plays from getUri of the VoiceMessage, passing the duration view and play
            // icon so MessageChatUtils can update them during playback.
            MessageChatUtils.instance.bindVoiceClick(holder.voiceLayout, voiceMessage.getUri().toString(),
                    holder.voiceLayout.getContext(), holder.durationView, holder.playIcon, true);
        }
        MessageChatUtils.instance.updateSendStatus(holder, message, MessageSender::resend);
    }
}
