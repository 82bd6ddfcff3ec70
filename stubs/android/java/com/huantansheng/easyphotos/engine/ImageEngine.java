// Stand-in for the EasyPhotos library's ImageEngine (not the real one): how the album would draw a photo.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Only loadPhoto is declared here; the library's interface also declares GIF and bitmap loaders.
 */
public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
