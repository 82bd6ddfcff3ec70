/*
 * Runnable started on a new thread by ImageUploadCallback.onAttached. It uploads the callback's
 * image paths with its access token and the "message_image" argument, using the chat activity as
 * context. An ImageUploadStatusListener built on this task routes the results to the stored
 * listener and message.
 */
package com.mivovik.chat.hoda.activity.msg;

import app.garnotia.chat.main.service.ImageUploader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class ImageUploadTask implements Runnable {
    public final ImageUploadCallback callback;
    public final RongIMClient.UploadImageStatusListener listener;
    public final Message message;

    public ImageUploadTask(ImageUploadCallback callback, RongIMClient.UploadImageStatusListener listener, Message message) {
        this.callback = callback;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        ImageUploader.getInstance().upload(callback.activity, callback.images, "message_image", callback.accessToken, new ImageUploadStatusListener(this));
    }
}
