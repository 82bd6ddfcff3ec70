/*
 * Binds call-history records into rows showing an avatar with online status, the nickname, the
 * formatted start time and the duration. Each row has two tap targets: the row opens the other
 * party's profile screen, and the call icon opens the video-call screen. Both use the uid of the
 * other party, which is chosen by comparing the session user with the record's caller. The call
 * icon image depends on the record's online value.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.video.HodaVideoCallerAct;
import com.mivovik.chat.hoda.bean.call.HodaCallRecord;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.mivovik.chat.hoda.view.HodaHeadImageView;

import app.util.AppUtils;
import app.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class CallRecordAdapter extends ItemViewBinder<HodaCallRecord, CallRecordAdapter.CallRecordHolder> {

    @Override
    public void onBindViewHolder(CallRecordHolder vh, HodaCallRecord data) {
        Context context = vh.itemView.getContext();
        // The other party is the callee when the signed-in user placed the call, and the caller
        // otherwise. For example, with a session uid of 10, a caller of 10 and a callee of 25 the
        // result is 25; with a caller of 25 it is also 25. This step needs session user info to be
        // present.
        Long uid = SessionManager.getInstance().getUserInfo().getUid().equals(data.getCallerId())
                ? data.getCalleeId() : data.getCallerId();
        vh.avatarView.setAvatarWithStatus(data.getAvatar(), data.getAvatarFrameId(), data.getOnline());
        vh.nicknameText.setText(data.getNickName());
        vh.startTimeText.setText(formatTime(data.getStartTime()));
        // getDuration must not be null, because it is unboxed with longValue.
        vh.durationText.setText(AppUtils.formatDuration(data.getDuration().longValue()));
        vh.mainLayout.setOnClickListener(v -> {
            // Passes the ONLINE constant as the status, while the call icon below passes the
            // record's own online value.
            HodaUserSelfAct.start(uid, HodaOnlineEnum.ONLINE.getValue(), data.getAvatar(), data.getNickName(), data.getAvatarFrameId());
        });
        vh.callIcon.setOnClickListener(v -> {
            HodaVideoCallerAct.start(context, data.getOnline(), uid, data.getAvatar(), data.getNickName(), data.getAge(), data.getGender(), data.getAvatarFrameId());
        });
        // getOnline must not be null, because it is unboxed. An online user gets the image through
        // the image loader; any other status sets the shadow icon directly.
        HodaOnlineEnum onlineEnum = HodaOnlineEnum.valueOf(data.getOnline().intValue());
        if (onlineEnum == HodaOnlineEnum.ONLINE) {
            HodaImageLoadUtil.loadImage(context, vh.callIcon, R.mipmap.hoda_ic_homepage_video_show);
        } else {
            vh.callIcon.setImageResource(R.mipmap.hoda_ic_homepage_video_shadow);
        }
    }

    @Override
    public CallRecordHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_lyt_call_record_view, parent, false);
        return new CallRecordHolder(view);
    }

    /**
     * A null time gives an empty string. A new formatter is built on each call, so no formatter
     * state is shared between calls. Locale.US fixes the digits and symbols, and the output uses
     * the device's default time zone.
     */
    public final String formatTime(Date time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(time);
    }

    public static class CallRecordHolder extends RecyclerView.ViewHolder {
        public ImageView callIcon;
        public TextView nicknameText;
        public TextView startTimeText;
        public TextView durationText;
        public ConstraintLayout mainLayout;
        public HodaHeadImageView avatarView;

        public CallRecordHolder(@NonNull View itemView) {
            super(itemView);
            callIcon = itemView.findViewById(R.id.iv_call);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            startTimeText = itemView.findViewById(R.id.tv_start_time);
            durationText = itemView.findViewById(R.id.tv_duration);
            mainLayout = itemView.findViewById(R.id.layout_main);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
