/*
 * Convenience wrapper that builds one ImageWatcher for an activity with rotation off, an opaque
 * black final background and an exit listener that does nothing, then forwards show and back-press
 * calls to it. The overloads taking an event name pack it and the Properties into a passData map
 * that reaches the long-press listener.
 */
package com.tencent.imagewatcher;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <pre>
 * Description:图片预览接口
 *
 * </pre>
 */
public class ImageWatcherHelper {

    private ImageWatcher imageWatcher;

    /**
     * Building attaches the overlay to the activity's decor view immediately, removing earlier
     * overlays with the same id.
     */
    public ImageWatcherHelper(Activity activity){
        imageWatcher = ImageWatcher.Builder.with(activity)
                .enableRotate(false)
                .setFinalBackgroundColor(Color.parseColor("#000000"))
                .setOnExitListener(new ImageWatcher.OnExitListener() {
                    @Override
                    public void onExitBegin() {
                    }

                    @Override
                    public void onExit() {
                    }
                })
                .build();
    }

    /**
     * 直接图片预览
     *
     * @param imageView 被点击的ImageView
     * @param urls 图片urls
     */
    public void show( android.widget.ImageView imageView, List<ImageView> imageViews, List<String> urls) {
        imageWatcher.show( imageView, imageViews, urls, null);
    }

    /**
     * 直接图片预览
     *
     * @param imageView 被点击的ImageView
     * @param urls 图片urls
     * @param eventName 打开点赞和下载的埋点
     * @param properties 自定义property
     */
    public void show( android.widget.ImageView imageView, List<ImageView> imageViews, List<String> urls, String eventName, Properties properties) {
        // A long-press listener finds these values under the keys "downEventName" and
        // "properties"; either value may be null.
        Map<String, Object> passData = new HashMap<>();
        passData.put("downEventName", eventName);
        passData.put("properties", properties);
        imageWatcher.show( imageView, imageViews, urls, passData);
    }


    /**
     * 直接图片预览
     *
     * @param url 当前查询的url
     * @param urls 图片查询的所有urls
     */
    public void show( final String url, List<String> urls) {
        // URL-only mode: the overlay opens and closes around the screen centre rather than a
        // thumbnail.
        imageWatcher.show( url, urls, null);
    }

    /**
     * 直接图片预览
     *
     * @param url 当前查询的url
     * @param urls 图片查询的所有urls
     * @param eventName 打开点赞和下载的埋点
     * @param properties 自定义的property
     */
    public void show( final String url, List<String> urls,String eventName, Properties properties) {
        Map<String, Object> passData = new HashMap<>();
        passData.put("downEventName", eventName);
        passData.put("properties", properties);
        imageWatcher.show( url, urls, passData);
    }

    /***
     * 功能描述:
     * 图片预览返回键处理
     */
    public boolean onBackPressed(){
        // Returns true only when the viewer is visible and its current page handled a simulated
        // click, which means the back press started closing the viewer.
        if(imageWatcher != null && imageWatcher.handleBackPressed()){
            return true;
        }else{
            return false;
        }
    }
}
