/*
 * Callback for image loads: success gets the URL and Drawable; failure gets a code and message.
 */
package com.tencent.imagewatcher.imageloader;

import android.graphics.drawable.Drawable;

/**
 * 图片加载监听器
 */
public interface ImageDisplayListener {
    void onLoadSucceeded(String url, Drawable drawable);

    void onLoadFailed(int ErrCode, String errormsg);
}
