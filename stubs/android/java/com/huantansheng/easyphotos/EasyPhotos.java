// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos.EasyPhotos), not the real one: it is not served
// by any registry. The album is the system image picker (see ui.EasyPhotosActivity); the result carries an
// ArrayList<Photo> under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * isShowCamera, useWidth and imageEngine are ignored here; the library keeps them for its
     * album screen.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }
}
