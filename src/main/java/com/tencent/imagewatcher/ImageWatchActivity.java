/*
 * Full-screen image viewer started through static launch helpers. They pass the background colour,
 * full-screen flag and optional current URL in the intent, and park the image and URL lists, event
 * name and properties in static fields, which cannot travel in an intent. onCreate builds an
 * ImageWatcher from the extras, and the first onResume reads the static state and shows either an
 * animation from the tapped ImageView or a URL-only gallery, finishing at once when that state is
 * missing or inconsistent. finish() clears the three soft references, so launch must run again
 * before the next start, and a new launch overwrites whatever a previous one stored.
 */
package com.tencent.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.wegame.common.utils.DeviceUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImageWatchActivity extends Activity {
    private static final String CUR_IMG_URL = "curImgUrl";
    private static final String FULL_SCREEN = "fullScreen";
    private static final String BACK_GROUND_COLOR = "backgroundColor";
    /**
     * Static soft references hand the views and URLs to the new activity; the garbage collector
     * may clear them under memory pressure, in which case onResume sees null and finishes.
     */
    protected static SoftReference<ImageView> clickImage;
    protected static SoftReference<List<ImageView>> imageGroupList;
    protected static SoftReference<List<String>> urlList;
    /**
     * Passed to the watcher only when both it and properties are non-null.
     */
    protected static String downEventName;
    protected static Properties properties;

    /**
     * Guards against showing the images again each time the activity resumes after being paused.
     */
    private boolean isResume = false;
    private String curImgUrl;
    protected ImageWatcher imageWatcher;

    public static void launch(Context context, String mCurImgUrl, List<String> entityList, boolean isFullScreen) {
        launch(context, mCurImgUrl, entityList, null, null, Color.BLACK, isFullScreen);
    }

    public static void launch(Context context, String mCurImgUrl, List<String> entityList) {
        launch(context, mCurImgUrl, entityList, null, null, Color.BLACK, false);
    }

    public static void launch(Context context, ImageView mClickImage, List<ImageView> imageGroupList,
                              List<String> entityList) {
        launch(context, mClickImage, imageGroupList, entityList, null, null, Color.BLACK, false);
    }

    public static void launch(Context context, ImageView mClickImage, List<ImageView> imageGroupList,
                              List<String> entityList, boolean isFullScreen) {
        launch(context, mClickImage, imageGroupList, entityList, null, null, Color.BLACK, isFullScreen);
    }

    /**
     * Opens the image at the given position; does nothing if the position is out of range.
     */
    public static void launch(Context context, int position, List<String> entityList) {
        // Example: with 3 URLs, positions 0 to 2 pass; position 3 fails because 3 > 2, and so does
        // -1.
        if (entityList != null && position <= entityList.size() - 1 && position >= 0) {
            launch(context, entityList.get(position), entityList, null, null, Color.BLACK, false);
        }
    }

    /**
     * Opens the image at the given position; does nothing if the position is out of range.
     */
    public static void launch(Context context, int position, List<String> entityList, boolean isFullScreen) {
        if (entityList != null && position <= entityList.size() - 1 && position >= 0) {
            launch(context, entityList.get(position), entityList, null, null, Color.BLACK, isFullScreen);
        }
    }

    public static void launch(Context context, String mCurImgUrl, List<String> entityList, String event, Properties pro,
                              int color, boolean isFullScreen) {
        // A null or empty URL starts nothing and leaves the static state untouched.
        if (context != null && !TextUtils.isEmpty(mCurImgUrl)) {
            urlList = new SoftReference<List<String>>(entityList);
            downEventName = event;
            properties = pro;
            Intent intent = new Intent(context, ImageWatchActivity.class);
            intent.putExtra(CUR_IMG_URL, mCurImgUrl);
            intent.putExtra(BACK_GROUND_COLOR, color);
            intent.putExtra(FULL_SCREEN, isFullScreen);
            context.startActivity(intent);
        }
    }

    public static void launch(Context context, ImageView mClickImage,
                              List<ImageView> imageGroupList, List<String> entityList,
                              String event, Properties pro, boolean isFullScreen) {
        launch(context, mClickImage, imageGroupList, entityList, event, pro, Color.BLACK, isFullScreen);
    }

    public static void launch(Context context, ImageView mClickImage,
                              List<ImageView> mImageGroupList, List<String> mEntityList,
                              String event, Properties pro, int color, boolean isFullScreen) {
        // No CUR_IMG_URL extra is put here, so curImgUrl stays null in onCreate and onResume takes
        // the image-view branch.
        if (context != null && mClickImage != null) {
            clickImage = new SoftReference<>(mClickImage);
            imageGroupList = new SoftReference<>(mImageGroupList);
            urlList = new SoftReference<>(mEntityList);
            downEventName = event;
            properties = pro;
            Intent intent = new Intent(context, ImageWatchActivity.class);
            intent.putExtra(BACK_GROUND_COLOR, color);
            intent.putExtra(FULL_SCREEN, isFullScreen);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int backGroundColor = getIntent().getIntExtra(BACK_GROUND_COLOR, Color.BLACK);
        curImgUrl = getIntent().getStringExtra(CUR_IMG_URL);
        if (getIntent().getBooleanExtra(FULL_SCREEN, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DeviceUtils.setFullScreenDisplayCutout(this);
        }
        // Rotation is turned off; the exit listener calls willFinish from onExitBegin and finish
        // from onExit.
        imageWatcher = ImageWatcher.Builder.with(this)
                .enableRotate(false)
                .setFinalBackgroundColor(backGroundColor)
                .setOnExitListener(new ImageWatcher.OnExitListener() {
                    @Override
                    public void onExit() {
                        finish();
                    }

                    @Override
                    public void onExitBegin() {
                        willFinish();
                    }
                }).build();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isResume) {
            isResume = true;
            // An empty curImgUrl means the launch came through the ImageView overloads.
            if (TextUtils.isEmpty(curImgUrl)) {
                if (clickImage != null && imageGroupList != null && urlList != null) {
                    ImageView mClickImage = clickImage.get();
                    List<ImageView> mImageGroupList = imageGroupList.get();
                    List<String> mEntityList = urlList.get();
                    // The URL list must be at least as long as the view list: 9 URLs with 3 views
                    // passes, while 2 URLs with 3 views finishes the activity.
                    if (mClickImage != null && mImageGroupList != null
                            && mImageGroupList.size() != 0 && mEntityList != null
                            && mEntityList.size() != 0 && mEntityList.size() >= mImageGroupList.size()) {
                        // Without both an event name and properties the watcher gets an empty map.
                        Map<String, Object> map = new HashMap<>();
                        if (downEventName != null && properties != null) {
                            map.put("downEventName", downEventName);
                            map.put("properties", properties);
                        }
                        imageWatcher.show(mClickImage, mImageGroupList, mEntityList, map);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                if (urlList != null) {
                    List<String> mEntityList = urlList.get();
                    // The current URL must appear in the list, e.g. launching with a URL absent
                    // from it finishes without showing anything.
                    if (mEntityList != null && mEntityList.size() != 0 && mEntityList.contains(curImgUrl)) {
                        Map<String, Object> map = new HashMap<>();
                        if (downEventName != null && properties != null) {
                            map.put("downEventName", downEventName);
                            map.put("properties", properties);
                        }
                        imageWatcher.show(curImgUrl, mEntityList, map);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // The watcher handles back first; only when it returns false does the default back, which
        // finishes the activity, run.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    public void finish() {
        // Clearing after super.finish() drops the static references so the views and lists are not
        // held after this activity leaves.
        super.finish();
        if (clickImage != null) {
            clickImage = null;
        }
        if (imageGroupList != null) {
            imageGroupList = null;
        }
        if (urlList != null) {
            urlList = null;
        }
    }

    /**
     * Hook run when the watcher's exit begins, before finish; empty here, and subclasses may
     * override it since it is protected.
     */
    protected void willFinish() {

    }
}
