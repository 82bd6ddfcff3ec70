package com.mivovik.chat.hoda.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaEmptyViewBean;
import com.mivovik.chat.hoda.bean.common.HodaFooterTipsBean;
import com.mivovik.chat.hoda.bean.user.HodaUserAlbumBean;
import com.mivovik.chat.hoda.bean.user.HodaUserMedia;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import app.ui.list.album.AlbumMediaAdapter;
import app.ui.list.common.EmptyViewAdapter;
import app.ui.list.common.FooterTipsAdapter;
import app.garnotia.api.UserShowApi;
import app.util.AppUtils;
import app.util.ColorUtil;
import app.client.main.core.util.ListUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 相册
 */
public class HodaPhotoAlbumAct extends HodaBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public MultiTypeAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    public final Items items = new Items();// 列表数据
    public final List<HodaUserMedia> mediaList = new ArrayList<>();

    public final HodaEmptyViewBean emptyViewBean = new HodaEmptyViewBean();// empty view
    public final HodaFooterTipsBean footerTipsBean = new HodaFooterTipsBean();// 底部提示

    public UserShowApi albumApi;
    public long viewedId;//被查看id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_photo_album);

        initViews();
        // Setting refreshing is posted so it runs after the layout pass; set before layout, the
        // spinner may not appear.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
        });
        loadAlbum(viewedId);
    }

    public final void initViews() {
        // A missing extra gives id 0. A missing nickname is formatted into the title as "null".
        viewedId = getIntent().getLongExtra("viewedId", 0L);
        String nickName = getIntent().getStringExtra("nickName");

        albumApi = HodaRetrofitUtil.getInstance().create(UserShowApi.class);

        HodaTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getTitle_bar_center_text().setText(String.format(getString(R.string.hoda_str_user_album_title), nickName));
        titleBar.setListener((view, titleBarType, titleName) -> {
            // Only type 2 triggers back navigation; other title bar types are ignored.
            if (titleBarType == 2) {
                onBackPressed();
            }
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ColorUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter(items);
        adapter.register(HodaUserMedia.class, new AlbumMediaAdapter());
        adapter.register(HodaFooterTipsBean.class, new FooterTipsAdapter());
        // The empty view's retry action reloads the album for the same viewedId.
        adapter.register(HodaEmptyViewBean.class, new EmptyViewAdapter(() -> reloadAlbum()));

        RecyclerView rvResource = findViewById(R.id.rv_resource);
        rvResource.setLayoutManager(createLayoutManager(items));
        rvResource.setAdapter(adapter);
    }

    private void reloadAlbum() {
        loadAlbum(viewedId);
    }

    /**
     * 获取相册信息接口
     */
    public final void loadAlbum(long viewedId) {
        //清空URL
        HodaUserMedia.globalResUrls.clear();

        // Only the first page is requested, starting at offset 0 with up to 20 entries.
        subscribe(albumApi.fetchAlbum(viewedId, 0L, 20), new DisposableObserver<HodaBaseBean<HodaUserAlbumBean>>() {

            @Override
            public void onError(Throwable e) {
                refreshLayout.post(() -> {
                    refreshLayout.setRefreshing(false);
                });
                // A failed request shows the empty view too, whose tap retries.
                rebuildItems();
            }

            @Override
            public void onNext(HodaBaseBean<HodaUserAlbumBean> response) {
                if (response.isSuccess()) {
                    List<HodaUserMedia> userMediaList = response.getData().getMedia();

                    for (Iterator<HodaUserMedia> iterator = userMediaList.iterator(); iterator.hasNext(); ) {
                        HodaUserMedia userMedia = iterator.next();
                        // 只保留类型为 0 的媒体
                        if (userMedia.getType().intValue() != 0) {
                            iterator.remove();
                            continue;
                        }
                        // URLs are added in the same order as the kept media.
                        HodaUserMedia.globalResUrls.add(userMedia.getResUrl());
                    }
                    getMediaList(HodaPhotoAlbumAct.this).addAll(userMediaList);
                } else {
                    AppUtils.showToast(response.getMsg());
                }

                // The list is rebuilt after both success and an error response, so an empty result
                // shows the empty view.
                rebuildItems();
            }

            @Override
            public void onComplete() {
                refreshLayout.post(() -> {
                    refreshLayout.setRefreshing(false);
                });
            }
        });
    }

    public final void rebuildItems() {
        Items temp = new Items();

        if (AppUtils.isEmpty(mediaList)) {
            temp.add(emptyViewBean);
        } else {
            temp.addAll(mediaList);
            temp.add(footerTipsBean);
        }

        // The diff is computed against the old contents, so it must run before items is cleared
        // and refilled.
        ListUpdater.update(items, temp, adapter);

        items.clear();
        items.addAll(temp);
    }

    public static List getMediaList(HodaPhotoAlbumAct act) {
        return act.mediaList;
    }

    public static void rebuildItemsFor(HodaPhotoAlbumAct act) {
        act.rebuildItems();
    }

    public static SwipeRefreshLayout getRefreshLayout(HodaPhotoAlbumAct act) {
        return act.refreshLayout;
    }

    @Override
    public void onRefresh() {
        mediaList.clear();
        loadAlbum(viewedId);
    }

    public static void launch(long uid, String nickName) {
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        HodaApp.context.startActivity(new Intent(HodaApp.context, HodaPhotoAlbumAct.class)
                .putExtra("viewedId", uid)
                .putExtra("nickName", nickName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final GridLayoutManager createLayoutManager(Items items) {
        final int gridNum = HodaUserMedia.GRID_NUM;
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridNum);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Media cells take one span because gridNum equals GRID_NUM. The footer and empty
                // view fill the whole row.
                return (item instanceof HodaUserMedia) ? gridNum / HodaUserMedia.GRID_NUM : gridNum;
            }
        });

        return layoutManager;
    }
}
