/*
 * Shows the user's accumulated decoration spending and a two-column grid of avatar frames, and
 * lets the user wear a frame. loadDecoration fills one shared Items list with the spending object
 * first and its frames after it. The grid's span lookup and both registered adapters read that
 * same list. Picking a frame in AvatarFrameAdapter calls back onFrameSelected, which asks
 * DecorationApi to update the decoration. Only on success does it move the selection, the session
 * value and event-bus listeners to the new frame.
 */
package com.mivovik.chat.hoda.activity.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.decoration.UserDecorationVo;
import com.mivovik.chat.hoda.bean.self.HodaAvatarFrame;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import app.garnotia.api.DecorationApi;
import app.ui.adapter.AvatarFrameAdapter;
import app.ui.adapter.DecorationCostAdapter;
import app.util.AppUtils;
import app.util.SessionManager;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 个性装扮：头像框列表（顶部为累计消费），佩戴已达到等级的头像框
 */
public class HodaPersonalityDressedActivity extends HodaBaseActivity implements AvatarFrameAdapter.OnFrameSelectedListener {

    public MultiTypeAdapter adapter;
    /**
     * Kept as a field so its selected frame id can be changed after a successful update.
     */
    public AvatarFrameAdapter frameAdapter;
    public final Items items = new Items();
    public DecorationApi decorationApi;

    public static void start() {
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaPersonalityDressedActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_personality_dressed);
        backTitleBar();
        decorationApi = HodaRetrofitUtil.getInstance().create(DecorationApi.class);

        frameAdapter = new AvatarFrameAdapter(this);
        // Starts with the frame the session says the user is wearing, so that frame shows as
        // selected before any request returns.
        frameAdapter.setSelectedFrameId(SessionManager.getInstance().getUserInfo().getAvatarFrameId());
        adapter = new MultiTypeAdapter(items);
        adapter.register(UserDecorationVo.class, new DecorationCostAdapter());
        adapter.register(HodaAvatarFrame.class, frameAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // 累计消费一行占满两列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Worked case: items [spending, f1, f2, f3] lay out as spending alone on row one,
                // f1 and f2 on row two, and f3 on row three.
                return items.get(position) instanceof UserDecorationVo ? 2 : 1;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_dressed);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadDecoration();
    }

    public final void loadDecoration() {
        subscribe(decorationApi.loadUserDecoration(), new DisposableObserver<HodaBaseBean<UserDecorationVo>>() {
            @Override
            public void onNext(HodaBaseBean<UserDecorationVo> response) {
                if (response.isSuccess()) {
                    // The list is rebuilt from scratch on each load, so the spending row always
                    // sits at position 0, which the span lookup relies on.
                    items.clear();
                    items.add(response.getData());
                    items.addAll(response.getData().getAvatarFrames());
                    adapter.notifyDataSetChanged();
                } else {
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 佩戴成功后更新选中项、会话中的头像框，并通知个人页
     */
    @Override
    public void onFrameSelected(String avatarFrameId) {
        subscribe(decorationApi.updateUserDecoration(avatarFrameId), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // The selection only moves after the server accepts it, so on failure the
                    // previous frame stays highlighted. notifyDataSetChanged redraws both the old
                    // and the new selected frame.
                    frameAdapter.setSelectedFrameId(avatarFrameId);
                    adapter.notifyDataSetChanged();
                    SessionManager.getInstance().getUserInfo().setAvatarFrameId(avatarFrameId);
                    // Anything observing this key receives the new frame id.
                    LiveEventBus.get("hoda_setting_avatar_frame_success").post(avatarFrameId);
                    AppUtils.showToast(R.string.hoda_str_operate_success_tips);
                } else {
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
