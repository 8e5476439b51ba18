/*
 * Starts a photo capture or a gallery pick through the inherited base activity and returns the
 * outcome to the caller as a file path. The static helpers pick one of four modes, capture or
 * choose, each with or without cropping, and store it in an intent extra that onCreate dispatches
 * on. A received bitmap is written as a JPEG to the cache directory and its path returned. A
 * received path is returned unchanged, and a cancel returns RESULT_CANCELED.
 */
package com.tencent.wegame.framework.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.CloseUtils;
import com.tencent.common.log.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 该ImageChooseActivtiy封装了拍照或者从相册获取一张新照片的功能
 *
 */
public class ImageChooseActivity extends BaseImageChooseActivity{
    /**
     * Intent extra key holding one of the four LAUNCH_FOR_* values.
     */
    private static String LAUNCH_TYPE = "LAUNCH_TYPE";

    /**
     * 拍照，裁减
     */
    private static final int LAUNCH_FOR_TAKE_PICTURE = 1;
    /**
     * 拍照，不裁减
     */
    private static final int LAUNCH_FOR_TAKE_PICTURE_WITHOUT_CROP = 2;
    /**
     * 从相册选图，裁减
     */
    private static final int LAUNCH_FOR_CHOOSE_PICTURE = 3;
    /**
     * 从相册选图，不裁减
     */
    private static final int LAUNCH_FOR_CHOOSE_PICTURE_WITHOUT_CROP = 4;

    /**
     * Same as the three-argument form with no cropping.
     */
    public static void launchForTakePicture(Activity activity, int reuqestCode) {
        launchForTakePicture(activity, reuqestCode, false);
    }

    /**
     * The request code goes straight to startActivityForResult, so the caller's onActivityResult
     * receives it with the result.
     */
    public static void launchForTakePicture(Activity activity, int reuqestCode, boolean cropAfterGraph) {
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        if (cropAfterGraph) {
            intent.putExtra(LAUNCH_TYPE, LAUNCH_FOR_TAKE_PICTURE);
        } else {
            intent.putExtra(LAUNCH_TYPE, LAUNCH_FOR_TAKE_PICTURE_WITHOUT_CROP);
        }
        activity.startActivityForResult(intent, reuqestCode);
    }

    public static void launchForChoosePicture(Activity activity, int reuqestCode) {
        launchForChoosePicture(activity, reuqestCode, false);
    }

    public static void launchForChoosePicture(Activity activity, int reuqestCode, boolean cropAfterChoose) {
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        if (cropAfterChoose) {
            intent.putExtra(LAUNCH_TYPE, LAUNCH_FOR_CHOOSE_PICTURE);
        } else {
            intent.putExtra(LAUNCH_TYPE, LAUNCH_FOR_CHOOSE_PICTURE_WITHOUT_CROP);
        }
        activity.startActivityForResult(intent, reuqestCode);
    }

    /**
     * Result extra key; its value is an absolute file path String.
     */
    public static String CHOOSED_IMAGE = "CHOOSED_IMAGE";

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing extra means choose without crop; an unknown value matches no case, so nothing
        // is started and the screen stays open.
        int type = getIntent().getIntExtra(LAUNCH_TYPE, LAUNCH_FOR_CHOOSE_PICTURE_WITHOUT_CROP);
        switch (type) {
            case LAUNCH_FOR_TAKE_PICTURE:
                takePicture();
                break;
            case LAUNCH_FOR_TAKE_PICTURE_WITHOUT_CROP:
                takeImageWithoutCrop();
                break;
            case LAUNCH_FOR_CHOOSE_PICTURE:
                choosePicture(true);
                break;
            case LAUNCH_FOR_CHOOSE_PICTURE_WITHOUT_CROP:
                choosePicture(false);
                break;
        }
    }

    @Override
    protected void onImageReceived(Bitmap imageBitmap) {
        Intent intent = new Intent();
        // Only the path travels in the result; if writing fails the extra is null while the code
        // is still RESULT_OK.
        intent.putExtra(CHOOSED_IMAGE, writeBitmapToFile(this, imageBitmap));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onImageReceived(String photoPath) {
        Intent intent = new Intent();
        intent.putExtra(CHOOSED_IMAGE, photoPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onChooseCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Write bitmap to one file in local disk
     */
    public static String writeBitmapToFile(Context context, Bitmap bitmap) {
        FileOutputStream fOut = null;
        String path = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 60 in memory, then writes the bytes in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            final byte[] buffer = out.toByteArray();
            // 存到缓存目录中
            path = new File(context.getCacheDir(), "headcache" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            fOut = new FileOutputStream(new File(path));
            fOut.write(buffer);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            // Any failure returns null rather than the path of a partial file.
            path = null;
        } finally {
            // Closes both streams, either of which may still be null.
            CloseUtils.closeIO(fOut, out);
        }
        return path;
    }
}
