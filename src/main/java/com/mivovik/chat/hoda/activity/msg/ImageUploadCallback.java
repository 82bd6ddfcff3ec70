/*
 * Handles the IM SDK's image-send callbacks for one upload started by
 * HodaMessageChatAct.uploadImages. When the SDK attaches the message, onAttached marks it SENDING
 * and starts an ImageUploadTask on a new thread to upload the files. It then shows the row in the
 * chat. On success the message is posted as a send-success event so the chat replaces that row,
 * and errors are only logged.
 */
package com.mivovik.chat.hoda.activity.msg;

import com.jeremyliao.liveeventbus.LiveEventBus;

import app.garnotia.chat.main.utils.Logger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 上传图片回调
 */
public class ImageUploadCallback extends RongIMClient.SendImageMessageWithUploadListenerCallback {
    public final List images;
    public final String accessToken;
    public final HodaMessageChatAct activity;

    public ImageUploadCallback(HodaMessageChatAct activity, List images, String accessToken) {
        this.activity = activity;
        this.images = images;
        this.accessToken = accessToken;
    }

    @Override
    public void onAttached(Message message, RongIMClient.UploadImageStatusListener uploadImageStatusListener) {
        message.setSentStatus(Message.SentStatus.SENDING);
        new Thread(new ImageUploadTask(this, uploadImageStatusListener, message)).start();
        activity.onSendSuccess(message);
    }

    @Override
    public void onSuccess(Message message) {
        Logger.debug("success ");
        LiveEventBus.get("hd_message_send_success", Message.class).post(message);
    }

    @Override
    public void onProgress(Message message, int progress) {
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Logger.debug("errorCode = " + errorCode);
    }
}
