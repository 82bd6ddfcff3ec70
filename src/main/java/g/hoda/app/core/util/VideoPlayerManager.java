/*
 * Holds one HttpProxyCacheServer, created from the application context on the first getProxy call,
 * plus global JiaoZi player settings. init turns off saved progress and marks the manager
 * initialized. bind only makes sure the proxy exists, and prepare releases every playing video.
 * preload warms the cache for a URL through that same proxy.
 */
package g.hoda.app.core.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.mivovik.chat.hoda.base.HodaApp;

import cn.jzvd.Jzvd;

/**
 * The video cache proxy (AndroidVideoCache) and the JiaoZi player set-up shared by the screens
 * that play short videos.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    /**
     * Static, so callers going through the instance and callers using the static methods share one
     * proxy.
     */
    private static HttpProxyCacheServer proxy;
    private boolean initialized;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The clips are short and replayed from the start: no play position is kept.
     */
    public void init() {
        Jzvd.SAVE_PROGRESS = false;
        initialized = true;
    }

    public void bind(Context context) {
        getProxy(context);
    }

    /**
     * One clip plays at a time: the others stop before a new one starts.
     */
    public void prepare(Context context) {
        Jzvd.releaseAllVideos();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            // The application context keeps the long-lived proxy from holding on to an activity.
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    public static void preload(String url) {
        // Uses the app instance, so a preload works before any screen has called bind.
        getProxy(HodaApp.instance).preload(url);
    }
}
