/*
 * Restarts the app from the splash screen on every broadcast it receives, without checking the
 * intent's action or extras.
 */
package com.mivovik.chat.hoda.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivovik.chat.hoda.activity.HodaSplashActivity;

/**
 * 系统语言切换后从启动页重新进入，按新语言重新加载界面与基础数据
 */
public class HodaLangChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HodaSplashActivity.launch();
    }
}
