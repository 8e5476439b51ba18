/*
 * Lets React Native pick images with the camera or from the album, optionally with cropping, and
 * returns the chosen files as file URIs. Each JS entry point stores its callback in the single
 * callback field and starts an activity with one of three request codes. The constructor registers
 * the module for activity results, and onActivityResult routes each code to a handler that
 * collects image paths for invokeCallBack. Only one request can be pending: a later call replaces
 * the stored callback, and a cancelled or empty result leaves it uninvoked.
 */
package com.tencent.wegame.rn.modules.views.image_picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wgx.utils.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerModule extends ReactContextBaseJavaModule implements
        ActivityEventListener {

    /**
     * onActivityResult uses these request codes to tell which launcher a result belongs to.
     */
    public static final int REQUEST_LAUNCH_IMAGE_CAPTURE = 13001;
    public static final int REQUEST_LAUNCH_IMAGE_LIBRARY = 13002;
    public static final int REQUEST_LAUNCH_IMAGE_LIBRARY_CROP = 13003;

    /**
     * Callback of the latest request; invokeCallBack uses it and then clears it.
     */
    protected Callback callback;
    private ResponseHelper responseHelper = new ResponseHelper();

    public ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "ImagePickerModule";
    }

    @ReactMethod
    public void showImagePicker(final ReadableMap options, final Callback callback) {
        final Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }
        this.callback = callback;
        final int maxSelectCount = options.hasKey("maxSelectCount") ? options.getInt("maxSelectCount") : 5;
        final boolean needCrop = options.hasKey("allowsEditing") ? options.getBoolean("allowsEditing") : false;
        DialogUtils.showActionDialog(currentActivity,
                "选择图片",
                new String[]{"拍照", "从相册选择"},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        PermissionUtils.Request_Permission_Business = "用于获取图片";
                        if (position == 0) {
                            launchCamera(currentActivity, needCrop);
                        } else {
                            launchImageLibrary(currentActivity, maxSelectCount, needCrop);
                        }
                    }
                }
        );

    }

    /**
     * Launch failures are only logged, so in that case the stored callback is never invoked.
     */
    public void launchCamera(Activity currentActivity, boolean needCrop) {
        try {
            PermissionUtils.Request_Permission_Business = "用于获取图片";
            ImageChooseActivity.launchForTakePicture(currentActivity, REQUEST_LAUNCH_IMAGE_CAPTURE, needCrop);
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }

    @ReactMethod
    public void launchCamera(final ReadableMap options, final Callback callback) {
        final Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }
        this.callback = callback;
        launchCamera(currentActivity, false);
    }

    public void launchImageLibrary(Activity currentActivity, int maxSelectCount) {
        launchImageLibrary(currentActivity, maxSelectCount, false);
    }

    /**
     * Without cropping, the album allows up to maxSelectCount photos and returns a "photos" list.
     * With cropping, ImageChooseActivity returns one image under CHOOSED_IMAGE with the crop
     * request code.
     */
    public void launchImageLibrary(Activity currentActivity, int maxSelectCount, boolean needCrop) {
        try {
            PermissionUtils.Request_Permission_Business = "用于获取图片";
            if (!needCrop) {
                CPhotoAlbumActivity.launchForResult(currentActivity, maxSelectCount, REQUEST_LAUNCH_IMAGE_LIBRARY, "确定");
            } else {
                ImageChooseActivity.launchForChoosePicture(currentActivity, REQUEST_LAUNCH_IMAGE_LIBRARY_CROP, true);
            }
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }

    @ReactMethod
    public void launchImageLibrary(final ReadableMap options, final Callback callback) {
        final Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }
        this.callback = callback;

        final int maxSelectCount = options.hasKey("maxSelectCount") ? options.getInt("maxSelectCount") : 5;

        try {
            launchImageLibrary(currentActivity, maxSelectCount);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * ActivityEventListener requires this method; new intents carry nothing for this module.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {

        // Results with any other request code are ignored.
        if (requestCode == REQUEST_LAUNCH_IMAGE_LIBRARY) {
            onSelectPhotoResult(resultCode, data);
        } else if (requestCode == REQUEST_LAUNCH_IMAGE_LIBRARY_CROP) {
            onSelectPhotoResultWitCrop(resultCode, data);
        } else if (requestCode == REQUEST_LAUNCH_IMAGE_CAPTURE) {
            onTakePhotoResult(resultCode, data);
        }
    }

    /**
     * The album returns its selection as the string list extra "photos"; a non-OK result or a
     * missing list invokes nothing.
     */
    private void onSelectPhotoResult(int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("photos") != null) {
                invokeCallBack(data.getStringArrayListExtra("photos"));
            }
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }

    /**
     * Crop and camera results both carry a single path under CHOOSED_IMAGE, which is wrapped in a
     * one-item list.
     */
    private void onSelectPhotoResultWitCrop(int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE) != null) {
                List<String> images = new ArrayList<>();
                images.add(data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE));
                invokeCallBack(images);
            }
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }

    private void onTakePhotoResult(int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE) != null) {
                String picture = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE);
                List<String> images = new ArrayList<>();
                images.add(picture);
                invokeCallBack(images);
            }
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }

    private void invokeCallBack(List<String> pictures) {
        List<String> uriList = new ArrayList<>();
        for (String picture : pictures) {
            File tempFile = new File(picture);
            uriList.add(Uri.fromFile(tempFile).toString());
        }

        // The same helper serves every request, so it is cleaned before this response is filled.
        responseHelper.cleanResponse();

        responseHelper.putStringList("uriList", uriList);
        responseHelper.invokeResponse(callback);
        callback = null;
    }

    public Context getContext() {
        return getReactApplicationContext();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

}
