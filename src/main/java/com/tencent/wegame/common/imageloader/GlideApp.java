package com.tencent.wegame.common.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry to Glide that hands out GlideRequests, in the form Glide's annotation processor gives it
 * for the app's GalleryModule.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.get(context), Glide.with(context), context);
    }
}
