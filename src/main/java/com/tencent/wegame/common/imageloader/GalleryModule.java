/*
 * Sets app-wide Glide defaults: images decode as RGB_565, using two bytes per pixel instead of
 * four, and the disk cache is kept in a "gallery" folder under the image directory.
 */
package com.tencent.wegame.common.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.tencent.wegame.common.dir.DirManager;

import java.io.File;

/**
 * 配置 {@link GlideModule}
 */
public final class GalleryModule extends AppGlideModule {

    /**
     * @see GlideModule#applyOptions(Context, GlideBuilder)
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(com.bumptech.glide.request.RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565));
        // 缓存目录
        builder.setDiskCache(new DiskLruCacheFactory(DirManager.imageDirectory() + File.separator + "gallery", 1024 * 1024 * 100));
    }

}
