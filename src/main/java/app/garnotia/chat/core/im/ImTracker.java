/*
 * Clears the IM client's global receive and typing listeners by setting them to null, through one
 * shared instance.
 */
package app.garnotia.chat.core.im;

import io.rong.imlib.RongIMClient;

/**
 * 主页面销毁时解除 IM 消息与输入状态监听
 */
public class ImTracker {
    private static final ImTracker INSTANCE = new ImTracker();

    public static ImTracker getInstance() {
        return INSTANCE;
    }

    public void release() {
        RongIMClient.setOnReceiveMessageListener(null);
        RongIMClient.setTypingStatusListener(null);
    }
}
