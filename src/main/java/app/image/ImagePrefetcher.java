/*
 * Passes a remote url to VideoPlayerManager for preloading, so later loads of the same url can use
 * the cached copy.
 */
package app.image;

import g.hoda.app.core.util.VideoPlayerManager;

/**
 * Downloads remote media into the shared cache ahead of use.
 */
public class ImagePrefetcher {

    /**
     * listener is not called back: the cache reports nothing when a download ends.
     */
    public static void prefetch(String url, Runnable listener) {
        VideoPlayerManager.preload(url);
    }
}
