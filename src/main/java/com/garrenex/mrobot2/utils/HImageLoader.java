package com.garrenex.mrobot2.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garrenex.mrobot2.AppDroid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * universal-image-loader with memory and disk cache. With the Java system property mrobot.server
 * set, an http(s) image URL keeps its path and query and goes to that server.
 */
public class HImageLoader {

    private static HImageLoader instance;

    public static synchronized HImageLoader init() {
        if (instance == null) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(AppDroid.smContext)
                    .defaultDisplayImageOptions(createOptions(0, 0)).build());
            instance = new HImageLoader();
        }
        return instance;
    }

    /**
     * Shows url in view, with defRes (if not null) while loading and on failure.
     */
    public static void displayImage(String url, ImageView view, Integer defRes) {
        init();
        ImageLoader.getInstance().displayImage(serverUrl(url), view, createOptions(defRes == null ? 0 : defRes, 0));
    }

    /**
     * Shows the local image file path in view.
     */
    public static void setBitmapFile(String path, ImageView view, DisplayImageOptions options) {
        init();
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, options);
    }

    /**
     * Options showing defRes (0: nothing) while loading and on failure, with corners rounded by
     * roundPx (0: square).
     */
    public static DisplayImageOptions createOptions(int defRes, int roundPx) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes).showImageForEmptyUri(defRes).showImageOnFail(defRes)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(roundPx > 0 ? new RoundedBitmapDisplayer(roundPx) : new SimpleBitmapDisplayer())
                .build();
    }

    public static void loadImge(String url, ImageLoadingListener listener) {
        init();
        ImageLoader.getInstance().loadImage(serverUrl(url), listener);
    }

    /**
     * Drops the cached copies of an image, given by URL or local file path.
     */
    public void removeItemFileCache(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (!uri.contains("://")) {
            uri = ImageDownloader.Scheme.FILE.wrap(uri);
        }
        uri = serverUrl(uri);
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
    }

    public void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("mrobot.server");
        if (TextUtils.isEmpty(server) || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int path = url.indexOf("://") + 3;
        while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
            path++;
        }
        return server + url.substring(path);
    }
}
