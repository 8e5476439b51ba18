/*
 * Loads images through Glide, either into an ImageView or as a Bitmap for a listener. The display
 * overloads fill in a missing placeholder, scale type, listener and context, and all end in the
 * six-argument displayImage. That method stores the requested url in a view tag, which
 * displayImageOnce reads to skip views already asked for the same url. Empty urls never reach
 * Glide: they report ERROR_LOAD_FAILED at once.
 */
package com.tencent.wegame.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.common.log.TLog;

/**
 * The app's image loading, over Glide: shows a URL in an ImageView (with a placeholder, a scale
 * type and a listener) or loads it as a Bitmap.
 */
public class WGImageLoader {

    /**
     * Log tag of the failure warnings.
     */
    private static final String TAG = "WGImageLoader";

    /** Error code given to the listeners when a load fails. */
    public static final int ERROR_LOAD_FAILED = -1;

    /**
     * Maps to Glide's fitCenter, centerInside and centerCrop; null applies no transform.
     */
    public enum ScaleType {
        SCALE_TYPE_FIT_CENTER,
        SCALE_TYPE_CENTER_INSIDE,
        SCALE_TYPE_CENTER_CROP
    }

    public interface DisplayImageListener {
        void onLoadSucceeded(String url, Drawable drawable);

        void onLoadFailed(int errCode, String url);
    }

    public interface LoadImageListener {
        void onLoadSucceeded(String url, Bitmap bitmap);

        void onLoadFailed(int errCode, String url);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, (Drawable) null);
    }

    public static void displayImage(String url, ImageView imageView, int placeholderResId) {
        Drawable placeholder = null;
        // A resource id of 0, or a null view, gives no placeholder.
        if (imageView != null && placeholderResId != 0) {
            placeholder = imageView.getResources().getDrawable(placeholderResId);
        }
        displayImage(url, imageView, placeholder);
    }

    public static void displayImage(String url, ImageView imageView, Drawable placeholder) {
        if (imageView == null) {
            return;
        }
        // The view's own context runs the request, with no scale type or listener.
        displayImage(imageView.getContext(), url, imageView, placeholder, null, null);
    }

    /**
     * Shows url in imageView; placeholder stands while it loads and when it fails. A null or empty
     * url shows the placeholder only.
     */
    public static void displayImage(Context context, final String url, ImageView imageView, Drawable placeholder,
                                    ScaleType scaleType, final DisplayImageListener listener) {
        if (imageView == null) {
            return;
        }
        // Set before the load starts, so the tag holds the url last requested for this view,
        // whether or not it has loaded.
        imageView.setTag(com.tencent.wegame.common.R.id.wg_image_loader_url, url);
        if (TextUtils.isEmpty(url)) {
            // Clearing stops any earlier request on this view, so a late result can't replace the
            // placeholder.
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(placeholder);
            if (listener != null) {
                listener.onLoadFailed(ERROR_LOAD_FAILED, url);
            }
            return;
        }
        // The placeholder doubles as the error drawable, so a failed load leaves it in place.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (scaleType == ScaleType.SCALE_TYPE_FIT_CENTER) {
            options = options.fitCenter();
        } else if (scaleType == ScaleType.SCALE_TYPE_CENTER_INSIDE) {
            options = options.centerInside();
        } else if (scaleType == ScaleType.SCALE_TYPE_CENTER_CROP) {
            options = options.centerCrop();
        }
        // The passed context picks the Glide lifecycle the request follows; without one, the
        // view's context is used.
        RequestBuilder<Drawable> request = Glide.with(context != null ? context : imageView.getContext())
                .load(url).apply(options);
        if (listener != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    TLog.w(TAG, "displayImage failed: " + url);
                    listener.onLoadFailed(ERROR_LOAD_FAILED, url);
                    // Returning false lets Glide still put the error drawable into the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadSucceeded(url, resource);
                    // Returning false lets Glide set the resource into the view after the listener
                    // has been told.
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    /**
     * Like displayImage, but does nothing when imageView already shows url (a list item that is
     * bound again keeps its picture).
     */
    public static void displayImageOnce(String url, ImageView imageView) {
        displayImageOnce(url, imageView, 0);
    }

    public static void displayImageOnce(String url, ImageView imageView, int placeholderResId) {
        if (imageView == null) {
            return;
        }
        Object shown = imageView.getTag(com.tencent.wegame.common.R.id.wg_image_loader_url);
        // Skipped only for a non-empty url equal to the tag. Since the tag is set when a load
        // starts, a url still loading or one that failed is skipped too. An empty url always goes
        // through and shows the placeholder.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(url, (CharSequence) (shown instanceof CharSequence ? shown : null))) {
            return;
        }
        displayImage(url, imageView, placeholderResId);
    }

    /**
     * Loads url as a Bitmap; the listener hears on the main thread.
     */
    public static void loadImage(Context context, final String url, final LoadImageListener listener) {
        // An empty url fails at once without Glide.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadFailed(ERROR_LOAD_FAILED, url);
            }
            return;
        }
        // A CustomTarget with no size asks Glide for the bitmap at its original size.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadSucceeded(url, resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                TLog.w(TAG, "loadImage failed: " + url);
                if (listener != null) {
                    listener.onLoadFailed(ERROR_LOAD_FAILED, url);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
