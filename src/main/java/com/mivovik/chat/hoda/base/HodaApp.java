/*
 * Sets process-wide state once, when the application starts: the app context under three names,
 * screen width, status bar height and the event bus configuration. A lifecycle callback counts
 * started Activities and records the last resumed one. The ObjectBox store is opened lazily on
 * first request.
 */
package com.mivovik.chat.hoda.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.bean.base.MyObjectBox;

import java.util.concurrent.atomic.AtomicInteger;

import io.objectbox.BoxStore;

import g.hoda.app.core.util.screen.HodaScreenUtils;

/**
 * 应用入口，保存全局上下文与屏幕信息
 */
public class HodaApp extends Application {
    public static HodaApp instance;
    public static Context context;
    public static Context appContext;
    public static int screenWidth;
    public static int statusBarHeight;
    public static int topOffset;
    // 处于前台（已 start 未 stop）的 Activity 数
    public static AtomicInteger activityCount = new AtomicInteger();
    /**
     * Set on each resume and never cleared on pause, so it names the last resumed Activity even
     * when none is in front.
     */
    public static String currentActivityName = "";
    private static BoxStore boxStore;

    /**
     * ObjectBox 数据库在第一次使用时打开
     */
    public static synchronized BoxStore boxStore() {
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(instance).build();
        }
        return boxStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = this;
        // Measured once at startup, in pixels; a later rotation does not update it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        statusBarHeight = HodaScreenUtils.getStatusBarHeight(this);
        topOffset = statusBarHeight;
        // Configured here, before any screen subscribes, such as the call screen's peer hang-up
        // observer.
        LiveEventBus.config().setContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount.incrementAndGet();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityName = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount.decrementAndGet();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
