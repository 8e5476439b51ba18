package com.tencent.imagewatcher.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public interface ImageLoader {
    /**
     * 显示图片方法
     *
     * @param target    应用的Context
     * @param url       图片url
     * @param imageView 要填充图片的ImageView
     */
    void displayImage(Context target, final ImageView imageView, final String url, final ImageDisplayListener listener);

}
