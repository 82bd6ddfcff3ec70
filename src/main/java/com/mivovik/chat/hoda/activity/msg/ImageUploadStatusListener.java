/*
 * Adapts ImageUploader callbacks to the SDK's UploadImageStatusListener held by an
 * ImageUploadTask. A returned URL becomes a Uri for success, and byte counts become a percentage.
 * An error marks the task's message FAILED before reporting it.
 */
package com.mivovik.chat.hoda.activity.msg;

import android.net.Uri;

import app.garnotia.chat.main.service.ImageUploader;

import io.rong.imlib.model.Message;

/**
 * 上传图片状态回调
 */
public class ImageUploadStatusListener implements ImageUploader.UploadCallback {

    public final ImageUploadTask task;

    public ImageUploadStatusListener(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String imageUrl) {
        task.listener.success(Uri.parse(imageUrl));
    }

    @Override
    public void onProgress(int progress, long bytes, long total) {
        // For example, 512 of 2048 bytes gives 25. A total of 0 is treated as 1, so there is no
        // division by zero.
        task.listener.update((int) (bytes * 100 / Math.max(total, 1)));
    }

    @Override
    public void onError(String errorMsg) {
        task.message.setSentStatus(Message.SentStatus.FAILED);
        task.listener.error();
    }
}
