/*
 * Reports a picture as uploaded: it checks the first path in the list and answers with that file's
 * uri, calling progress once at 100 before success.
 */
package app.garnotia.chat.main.service;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the picture upload to the object store (HodaBasicData.ossEndpoint/ossBucketName),
 * which cannot be had here: the "uploaded" address of a picture is its local file uri, which the IM
 * stand-in keeps as the message's remote uri. Called on a worker thread.
 */
public class ImageUploader {

    /**
     * For one upload a caller gets either onError alone, or onProgress followed by onSuccess, all
     * on the calling thread.
     */
    public interface UploadCallback {
        void onSuccess(String imageUrl);

        void onProgress(int progress, long bytes, long total);

        void onError(String errorMsg);
    }

    private static final ImageUploader INSTANCE = new ImageUploader();

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first picture is sent, as the chat sends one picture per message.
     */
    public void upload(Context context, List images, String type, String accessToken, UploadCallback callback) {
        // The list is raw, so its first element is cast to String; it must be a file path.
        File file = new File((String) images.get(0));
        if (!file.exists()) {
            // A missing file ends with onError and no progress call.
            callback.onError("no such file: " + file);
            return;
        }
        // Progress reports 100 with bytes equal to total. For example, a 2048-byte file gives
        // (100, 2048, 2048).
        callback.onProgress(100, file.length(), file.length());
        callback.onSuccess(Uri.fromFile(file).toString());
    }
}
