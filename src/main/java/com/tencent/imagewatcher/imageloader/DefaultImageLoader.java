/*
 * Implements the ImageLoader contract by handing each request to WGImageLoader with fit-center
 * scaling. It then relays WGImageLoader's success or failure callback to the caller's
 * ImageDisplayListener, if one was given.
 */
package com.tencent.imagewatcher.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tencent.wegame.common.imageloader.WGImageLoader;

/**
 * 图片加载器类
 */

public class DefaultImageLoader implements ImageLoader {

    @Override
    public void displayImage(
            Context target,
            final ImageView imageView, final String url,
            final ImageDisplayListener listener) {

        WGImageLoader.displayImage(target, url, imageView, null,
                WGImageLoader.ScaleType.SCALE_TYPE_FIT_CENTER, new WGImageLoader.DisplayImageListener() {
                    @Override
                    public void onLoadSucceeded(String url, Drawable drawable) {
                        // A null listener is allowed: the load still proceeds, and callback
                        // results are simply dropped.
                        if (listener != null) {
                            listener.onLoadSucceeded(url, drawable);
                        }
                    }

                    @Override
                    public void onLoadFailed(int errCode, String errorDescription) {
                        // The error code and description pass through unchanged, so their meaning
                        // comes from WGImageLoader.
                        if (listener != null) {
                            listener.onLoadFailed(errCode, errorDescription);
                        }
                    }
                });
    }

}
