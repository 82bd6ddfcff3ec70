/*
 * Manages the user's photo album as a grid whose first cell adds pictures and whose other cells
 * show uploaded images. mediaList holds the server's images and is the source of truth. After
 * every load or delete, rebuildItems copies mediaList into the adapter's Items behind the fixed
 * add cell. Adding goes through the EasyPhotos picker; onActivityResult then uploads the chosen
 * files, and saveAlbum stores each returned url before reloading the album. Preview and delete
 * arrive through PublishPictureListener with positions that index mediaList.
 */
package com.mivovik.chat.hoda.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaPhotoViewAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaAddPictureBean;
import com.mivovik.chat.hoda.bean.params.HodaUploadAlbumParams;
import com.mivovik.chat.hoda.bean.user.HodaUserAlbumBean;
import com.mivovik.chat.hoda.bean.user.HodaUserMedia;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import app.common.chat.core.util.photo.PhotoEngine;
import app.garnotia.api.UserShowApi;
import app.ui.adapter.PublishImageAdapter;
import app.ui.list.discover.AddPictureAdapter;
import app.ui.list.discover.PublishPictureListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的相册：第一格为添加图片，其后为已上传的图片（可预览、删除）
 */
public class HodaPhotoAlbumAct extends HodaBaseActivity implements PublishPictureListener {

    /**
     * Request code that ties the picker result back to onActivityResult.
     */
    public static final int REQUEST_PICK_PHOTO = 9999;

    public MultiTypeAdapter adapter;
    public final Items items = new Items();
    public final List<HodaUserMedia> mediaList = new ArrayList<>();
    /**
     * A single shared instance, re-added at position 0 on every rebuild.
     */
    public final HodaAddPictureBean addPictureBean = new HodaAddPictureBean();
    public UserShowApi albumApi;

    public static void start() {
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaPhotoAlbumAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_my_photo_album);
        backTitleBar();
        albumApi = HodaRetrofitUtil.getInstance().create(UserShowApi.class);

        // Cell side = (screen width − 46 dp) / GRID_NUM. For example, with a 1080 px screen, 46 dp
        // converting to 138 px and a GRID_NUM of 3, each cell is 314 px square. Both adapters
        // share these params, so add cells and image cells match in size.
        int size = (HodaApp.screenWidth - AppUtils.dpToPx(this, 46)) / HodaUserMedia.GRID_NUM;
        ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(size, size);
        adapter = new MultiTypeAdapter(items);
        adapter.register(HodaAddPictureBean.class, new AddPictureAdapter(this, itemLayoutParams));
        adapter.register(HodaUserMedia.class, new PublishImageAdapter(this, itemLayoutParams));
        RecyclerView recyclerView = findViewById(R.id.rv_album);
        recyclerView.setLayoutManager(new GridLayoutManager(this, HodaUserMedia.GRID_NUM));
        recyclerView.setAdapter(adapter);

        loadAlbum();
    }

    public final void loadAlbum() {
        // Always requests the first page, starting from id 0 with a size of 20.
        subscribe(albumApi.fetchAlbumPage(0L, 20), new DisposableObserver<HodaBaseBean<HodaUserAlbumBean>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserAlbumBean> response) {
                if (response.isSuccess()) {
                    // mediaList is replaced rather than appended to, so reloads after an upload
                    // never duplicate images.
                    mediaList.clear();
                    mediaList.addAll(response.getData().getMedia());
                    rebuildItems();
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
     * 添加格固定在第 0 位，PublishImageAdapter 回调的下标即 mediaList 的下标
     */
    public final void rebuildItems() {
        items.clear();
        items.add(addPictureBean);
        items.addAll(mediaList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPicture() {
        // The picker's result comes back in onActivityResult under REQUEST_PICK_PHOTO.
        EasyPhotos.createAlbum(this, false, false, PhotoEngine.getInstance()).start(REQUEST_PICK_PHOTO);
    }

    @Override
    public void onPreviewPicture(int position) {
        ArrayList<String> urls = new ArrayList<>();
        // URLs are collected in mediaList order, so position selects the tapped image in the
        // viewer.
        for (HodaUserMedia media : mediaList) {
            urls.add(media.getResUrl());
        }
        HodaPhotoViewAct.start(urls, position);
    }

    @Override
    public void onDeletePicture(int position) {
        // The item is captured before the request, so the success callback removes that object
        // rather than whatever sits at the index by then.
        HodaUserMedia media = mediaList.get(position);
        subscribe(albumApi.deleteAlbumImage(media.getImgId()), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // Removal is followed by a rebuild, so the add cell and the remaining images
                    // shift into place.
                    mediaList.remove(media);
                    rebuildItems();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results for other requests, a cancelled picker, or a missing intent.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        // Only file paths are passed to the upload. Its callback receives a single image url and
        // saves it as a one-element list.
        List<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.path);
        }
        // 图片先传到图片服务器，拿到地址后存入相册
        uploadPictures(paths, "album_image", imageUrl -> saveAlbum(Collections.singletonList(imageUrl)));
    }

    public final void saveAlbum(List<String> urls) {
        HodaUploadAlbumParams params = new HodaUploadAlbumParams();
        params.setResUrls(urls);
        subscribe(albumApi.uploadAlbum(params), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
                if (response.isSuccess()) {
                    // On success the whole album is fetched again instead of being inserted
                    // locally, so the grid matches the server.
                    loadAlbum();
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
