/*
 * Starts typed GlideRequests from the one Glide, RequestManager and context that GlideApp.with
 * passes in; the load methods default to Drawable results.
 */
package com.tencent.wegame.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestManager face of GlideApp: each call starts a GlideRequest.
 */
public class GlideRequests {

    private final Glide glide;
    private final RequestManager requestManager;
    private final Context context;

    GlideRequests(Glide glide, RequestManager requestManager, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Each call builds a new request bound to the same Glide, RequestManager and context.
     */
    public <T> GlideRequest<T> as(Class<T> resourceClass) {
        return new GlideRequest<>(glide, requestManager, resourceClass, context);
    }

    public GlideRequest<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public GlideRequest<Bitmap> asBitmap() {
        // decodeTypeOf makes Glide decode to a Bitmap; apply returns a RequestBuilder, so the
        // result is cast back.
        return (GlideRequest<Bitmap>) as(Bitmap.class).apply(RequestOptions.decodeTypeOf(Bitmap.class));
    }

    public GlideRequest<File> asFile() {
        // Requests for the downloaded file skip the memory cache.
        return (GlideRequest<File>) as(File.class).apply(RequestOptions.skipMemoryCacheOf(true));
    }

    public GlideRequest<Drawable> load(Object model) {
        // Shorthand for asDrawable().load, so plain loads give Drawables.
        return asDrawable().load(model);
    }

    public GlideRequest<Drawable> load(String url) {
        return asDrawable().load(url);
    }

    public GlideRequest<Drawable> load(File file) {
        return asDrawable().load(file);
    }
}
