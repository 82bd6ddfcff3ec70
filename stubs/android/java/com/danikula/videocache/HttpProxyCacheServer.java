// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), not the real library: it is not
// served by any registry. No local proxy: a URL is cached by preload(url), which downloads it into
// <cacheDir>/video-cache/ on a new thread; getProxyUrl answers the cached file's file:// URI, else the URL itself.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final Set<String> downloading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * A URL that is not fully cached comes back unchanged, so playback streams it straight from
     * the network and caches nothing, whereas the library returns a local proxy address that
     * caches while playing.
     */
    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Stand-in addition: downloads url into the cache unless it is cached, already downloading or not http(s).
     */
    public void preload(String url) {
        if (url == null || !url.startsWith("http") || isCached(url)) return;
        synchronized (downloading) {
            if (!downloading.add(url)) return;
        }
        new Thread(() -> {
            File file = cacheFile(url);
            File temp = new File(cacheDir, file.getName() + ".download");
            cacheDir.mkdirs();
            boolean done = false;
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                done = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!done || !temp.renameTo(file)) temp.delete();
            synchronized (downloading) {
                downloading.remove(url);
            }
        }).start();
    }

    private File cacheFile(String url) {
        String name;
        try {
            name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return new File(cacheDir, dot < 0 ? name : name + path.substring(dot));
    }
}
