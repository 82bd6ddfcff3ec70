/*
 * Wraps the HttpProxyCacheServer that VideoPlayerManager provides; load turns a remote url into
 * the address the player or image loader should use.
 */
package app.image.request;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import g.hoda.app.core.util.VideoPlayerManager;

/**
 * Remote media go through the shared cache proxy: load gives the cached file when there is one,
 * else the url itself.
 */
public class ImageRequestManager {

    public final HttpProxyCacheServer proxy;

    private ImageRequestManager(HttpProxyCacheServer proxy) {
        this.proxy = proxy;
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(VideoPlayerManager.getProxy(context));
    }

    public String load(String url) {
        // Pass the result, not url, to the loader so the request goes through the cache.
        return proxy.getProxyUrl(url);
    }
}
