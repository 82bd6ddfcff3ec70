/*
 * Shows a received video-call status message as a text bubble whose wording depends on the call
 * status, and forwards any tap on the bubble to the MessageCallback it was built with. The avatar
 * and time frame come from BaseMessageItem, always laid out as a received message.
 */
package app.chat.message.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.bean.msg.HodaVideoCallStatusMessage;

import app.chat.message.MessageCallback;

import io.rong.imlib.model.Message;

public class CallReceiveItem extends BaseMessageItem<CallReceiveItem.CallReceiveHolder> {

    public MessageCallback callback;

    public CallReceiveItem(String targetId, String portrait, MessageCallback callback, String avatarFrameId) {
        super(targetId, portrait, false, avatarFrameId);
        this.callback = callback;
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.hoda_itm_message_receive_call_layout, viewGroup, false);
        return new CallReceiveHolder(rootView);
    }

    @Override
    public void bindContent(CallReceiveHolder holder, Message message) {
        if (message.getContent() instanceof HodaVideoCallStatusMessage) {
            HodaVideoCallStatusMessage videoCallStatusMessage = (HodaVideoCallStatusMessage) message.getContent();
            // There are three outcomes: PICK_UP shows the duration string filled with
            // getDuration(), OTHER_HANG_UP shows the rejected string, and every other status value
            // shows the hung-up string.
            int callStatus = videoCallStatusMessage.getCallStatus();
            Context context = holder.contentView.getContext();
            if (callStatus == HodaVideoCallStatusMessage.Status.PICK_UP.getStatus()) {// 通话时长
                String duration = videoCallStatusMessage.getDuration();
                // A failure while formatting the duration string is printed and swallowed, which
                // leaves whatever text the view already held.
                try {
                    holder.contentView.setText(context.getResources().getString(R.string.hoda_str_call_duration, duration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (callStatus == HodaVideoCallStatusMessage.Status.OTHER_HANG_UP.getStatus()) {
                    holder.contentView.setText(context.getResources().getString(R.string.hoda_str_rejected));
                } else {
                    holder.contentView.setText(context.getResources().getString(R.string.hoda_str_user_hung_up));
                }
            }
        }

        // The listener is set on every bind whatever the content type, so any tap on the bubble
        // calls callback.onCall().
        holder.contentView.setOnClickListener(v -> {
            onCallClick(v);
        });
    }

    private void onCallClick(View v) {
        callback.onCall();
    }

    public static class CallReceiveHolder extends HodaContentHolderBean {

        public TextView contentView;

        public CallReceiveHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }

    }

}
