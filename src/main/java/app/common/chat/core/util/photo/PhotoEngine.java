/*
 * Lets the EasyPhotos picker draw photos through Glide, using one shared instance.
 */
package app.common.chat.core.util.photo;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Draws the photos of the picture picker with Glide.
 */
public class PhotoEngine implements ImageEngine {

    private static final PhotoEngine INSTANCE = new PhotoEngine();

    public static PhotoEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        // Glide is bound to the given context, so each load follows that screen's lifecycle.
        Glide.with(context).load(uri).into(imageView);
    }
}
