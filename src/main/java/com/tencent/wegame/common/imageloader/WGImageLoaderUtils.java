package com.tencent.wegame.common.imageloader;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.tencent.wegame.common.context.ContextHolder;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Sets up the image loader at start: Glide with the app's GalleryModule options, its disk cache
 * in cacheDir, and image downloads through the app's OkHttpClient.
 */
public class WGImageLoaderUtils {

    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 100;

    public static void init(boolean isReleaseVersion, String cacheDir, OkHttpClient httpClient) {
        Application app = ContextHolder.getApplication();
        GlideBuilder builder = new GlideBuilder();
        new GalleryModule().applyOptions(app, builder);
        if (!TextUtils.isEmpty(cacheDir)) {
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir, DISK_CACHE_SIZE));
        }
        builder.setLogLevel(isReleaseVersion ? Log.ERROR : Log.DEBUG);
        Glide.init(app, builder);
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class,
                new WGOkHttpStreamFetcher.Factory(httpClient));
    }
}
