/*
 * Process-wide singleton holding the image loader and the long-press listener that every
 * ImageWatcher page uses; replacing either one affects pages loaded or pressed afterwards.
 */
package com.tencent.imagewatcher;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.imagewatcher.imageloader.DefaultImageLoader;
import com.tencent.imagewatcher.imageloader.ImageDisplayListener;
import com.tencent.imagewatcher.imageloader.ImageLoader;

import java.util.Map;

public final class ImageWatcherManager {
    /**
     * Starts as DefaultImageLoader; if set to null, displayImage does nothing and pages keep
     * showing their loading spinner.
     */
    private ImageLoader imageLoader = new DefaultImageLoader();
    private ImageWatcher.OnImageLongPressedListener onImageLongPressedListener;

    private ImageWatcherManager() {

    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnImageLongPressedListener(ImageWatcher.OnImageLongPressedListener onImageLongPressedListener) {
        this.onImageLongPressedListener = onImageLongPressedListener;
    }

    void onImageLongPressed(Context context, String url, Map<String, Object> passData) {
        if (onImageLongPressedListener != null) {
            onImageLongPressedListener.onLongPressed(context, url, passData);
        }
    }

    void displayImage(Context context, ImageView imageView, String url, ImageDisplayListener imageDisplayListener) {
        if (imageLoader != null) {
            imageLoader.displayImage(context, imageView, url, imageDisplayListener);
        }
    }

    /**
     * Holder is initialized on the first call, so the instance is created lazily, and JVM class
     * initialization makes that thread-safe.
     */
    public static ImageWatcherManager getInstance() {
        return ImageWatcherManager.Holder.INSTANCE;
    }

    private static class Holder {
        private static final ImageWatcherManager INSTANCE = new ImageWatcherManager();

        private Holder() {
        }
    }
}
