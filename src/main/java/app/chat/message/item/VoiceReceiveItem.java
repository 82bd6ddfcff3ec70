/*
 * Binds two kinds of received voice message, the library's VoiceMessage and
 * HodaSystemVoiceMessage, into a playable bubble. Both paths set the duration text, size the
 * bubble from the duration through MessageChatUtils, and resolve a playback url. They then share
 * one bindVoiceClick call that wires the bubble, duration view and play icon to that url. Urls
 * starting with "http" are first replaced by what ImageRequestManager's load returns, then
 * prefetched.
 */
package app.chat.message.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.bean.msg.HodaSystemVoiceMessage;

import app.image.ImagePrefetcher;
import app.image.request.ImageRequestManager;
import app.util.AppUtils;

import app.chat.message.MessageChatUtils;

import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

public class VoiceReceiveItem extends BaseMessageItem<VoiceReceiveItem.VoiceReceiveHolder> {

    public VoiceReceiveItem(String targetId, String portrait, String avatarFrameId) {
        super(targetId, portrait, false, avatarFrameId);
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.hoda_itm_message_receive_voice_layout, viewGroup, false);
        return new VoiceReceiveHolder(rootView);
    }

    @Override
    public void bindContent(VoiceReceiveHolder holder, Message message) {
        // The url is assigned on both handled paths, and any other content returns before the
        // click binding, so it is never read unset.
        String url;

        if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) message.getContent();

            int duration = voiceMessage.getDuration();
            holder.durationView.setText(AppUtils.formatDuration(duration));

            FrameLayout.LayoutParams voiceParams = (FrameLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
            // The bubble width is derived from the duration by MessageChatUtils for this context.
            voiceParams.width = MessageChatUtils.instance.calculateBubbleWidth(holder.voiceLayout.getContext(), duration);
            holder.voiceLayout.setLayoutParams(voiceParams);

            // 语音播放
            url = voiceMessage.getUri().toString();
            // startsWith("http") matches https as well; non-http uris, such as local ones, reach
            // bindVoiceClick unchanged.
            if(url.startsWith("http")) {
                // frameHolder is the back-reference set in BaseMessageHolder's constructor. It is
                // present because onCreateViewHolder always wraps this holder in a frame.
                url  = ImageRequestManager.with(holder.frameHolder.itemView.getContext()).load(url);
                ImagePrefetcher.prefetch(url, null);
            }
        } else if (message.getContent() instanceof HodaSystemVoiceMessage) {
            HodaSystemVoiceMessage voiceMessage = (HodaSystemVoiceMessage) message.getContent();

            int duration = voiceMessage.getDuration();
            holder.durationView.setText(AppUtils.formatDuration(duration));

            FrameLayout.LayoutParams voiceParams = (FrameLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
            voiceParams.width = MessageChatUtils.instance.calculateBubbleWidth(holder.voiceLayout.getContext(), duration);
            holder.voiceLayout.setLayoutParams(voiceParams);

            // 语音播放
            url = voiceMessage.getRemoteUrl();
            if(url.startsWith("http")) {
                url  = ImageRequestManager.with(holder.frameHolder.itemView.getContext()).load(url);
                ImagePrefetcher.prefetch(url, null);
            }
        } else {
            return;
        }

        // This is the shared tail of both branches: the bubble, duration view and play icon are
        // wired to the resolved url.
        MessageChatUtils.instance.bindVoiceClick(holder.voiceLayout, url, holder.voiceLayout.getContext(), holder.durationView, holder.playIcon, false);
    }

    public static class VoiceReceiveHolder extends HodaContentHolderBean {

        public LinearLayout voiceLayout;
        public ImageView playIcon;
        public TextView durationView;

        public VoiceReceiveHolder(View itemView) {
            super(itemView);
            voiceLayout = itemView.findViewById(R.id.ll_layout);
            playIcon = itemView.findViewById(R.id.message_voice_play);
            durationView = itemView.findViewById(R.id.message_tv_duration);
        }

    }

}
