/*
 * Base activity that drives taking a photo or picking one from the album, with optional cropping,
 * and delivers the result to the subclass. The camera entry points request the camera permission,
 * create a new photoFile, and launch the capture intent. choosePicture opens CPhotoAlbumActivity.
 * onActivityResult routes on the request code. Crop flows start CropImageUI, which hands back its
 * bitmap through the static CropImageUI.mCroppedBitmap. The no-crop camera flow decodes and
 * rotates the photo itself. The no-crop album flow delivers a path. PPConfig.gAndroidApplicationId
 * must be set before the activity is created.
 */
package com.tencent.wegame.framework.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.permission.PermissionUtils;

import java.io.File;
import java.util.List;

/**
 * 拍照及选图逻辑基类
 * <p>
 * tips：此类集程序的拍照、选图、切图逻辑于一体
 * <p>
 * 使用方式：
 * 用户在自己的界面中继承此类，
 * 在需要进行拍照或选图逻辑的地方调用takePicture()、takeImageWithoutCrop()或choosePicture()方法，
 * 在onImageReceived()方法内处理获得的数据
 */

public abstract class BaseImageChooseActivity extends WGActivity {
  /**
   * Result extra read as a string list. Only its first entry is used.
   */
  public static final String KEY_PHOTOS = "photos";

  protected static final String TAG = "ImageChooseActivity";

  public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg"; // 拍照临时文件名

  // 拍照及选图请求码
  private static final int REQUEST_CODE_CHOOSE_PICTURE = 1;
  private static final int REQUEST_CODE_CHOOSE_PICTURE_WITHOUT_CROP = 2;
  private static final int REQUEST_CODE_TAKE_PICTURE = 3;
  private static final int REQUEST_CODE_TAKE_PICTURE_WITHOUT_CROP = 4;
  /**
   * Used for the second step of both crop flows, so its result branch cannot tell whether the
   * image came from the camera or the album.
   */
  private static final int REQUEST_CODE_CROP_IMAGE = 5;


  /**
   * Set before each camera launch and read when the result returns. It is kept in the saved state
   * so it survives the activity being recreated while the camera app is in front.
   */
  private File photoFile;

  private static final String KEY_PHOTO_FILE = "photo_file_path";

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is saved until a capture has created a file path.
    if (photoFile != null) {
      outState.putString(KEY_PHOTO_FILE, photoFile.getAbsolutePath());
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    String path = savedInstanceState.getString(KEY_PHOTO_FILE);
    if (path != null) {
      photoFile = new File(path);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Fails fast, because takePictureReal builds the FileProvider authority from this id.
    if (TextUtils.isEmpty(PPConfig.gAndroidApplicationId)) {
      throw new RuntimeException("There must be inited before use photo picker components");
    }
  }

  private void generateFilePath() {
    String sdState = Environment.getExternalStorageState();
    // The name is the current time in milliseconds, so each capture gets a new file.
    String name = System.currentTimeMillis() + ".jpg";
    if (Environment.MEDIA_MOUNTED.equals(sdState)) {
      File fileDir = new File(getApplicationContext().getExternalCacheDir().getPath() + "/takepic");
      // A failed mkdirs is only logged; the path inside that folder is still used.
      if (!fileDir.exists() && !fileDir.mkdirs()) {
        TLog.e(TAG, "Can not make img folder !");
      }
      photoFile = new File(fileDir, name);
    } else {
      // Falls back to the app's internal files directory when external storage is not mounted.
      photoFile = new File(getFilesDir(), name);
    }
    TLog.d(TAG, "image photoFile = " + photoFile.getAbsolutePath());
  }


  // ...........................API供子类调用...........................
  protected void takeImageWithoutCrop() {
    PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionGrant() {
      @Override
      public void onPermissionGranted(Activity activity, int requestCode) {
        takeImageWithoutCropReal();
      }

      @Override
      public void onPermissionRefused(Activity activity, int requestCode) {
        // A permission denial closes the whole activity.
        finish();
      }

      @Override
      public boolean onPermissionForbidShow(Activity activity, int requestCode) {
        return false;
      }
    });
  }

  protected void takePicture() {
    PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionGrant() {
      @Override
      public void onPermissionGranted(Activity activity, int requestCode) {
        takePictureReal();
      }

      @Override
      public void onPermissionRefused(Activity activity, int requestCode) {
        finish();
      }

      @Override
      public boolean onPermissionForbidShow(Activity activity, int requestCode) {
        return false;
      }
    });
  }

  protected void takeImageWithoutCropReal() {
    // Must run before takePictureReal(boolean), which builds the output URI from photoFile.
    generateFilePath();
    takePictureReal(false);
  }

  protected void takePictureReal() {
    generateFilePath();
    takePictureReal(true);
  }

  /**
   * 选择拍照
   * tips：需要切图时，拍照完成后将启动切图Activity等待获取切过图的位图；不切图时直接读取照片位图
   * 最终通过onImageReceived()回调给子类
   */
  protected void takePictureReal(boolean doCrop) {
    // Clears any leftover static crop result, so a later crop step cannot deliver a stale bitmap.
    CropImageUI.mCroppedBitmap = null;
    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    Uri uri;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(this, PPConfig.gAndroidApplicationId + ".fileProvider", photoFile);
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        uri = Uri.fromFile(photoFile);
      }
      intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      intent1.putExtra("return-data", true);
      // The request code alone decides which branch of onActivityResult handles the photo.
      startActivityForResult(intent1, doCrop ? REQUEST_CODE_TAKE_PICTURE : REQUEST_CODE_TAKE_PICTURE_WITHOUT_CROP);
    } catch (Throwable e) {
      // A failure is only logged, and no callback reaches the subclass.
      TLog.e(TAG, "cannot take picture", e);
    }
  }

  /**
   * 选择图片
   * tips：需要切图时，选图完成后将启动切图Activity等待获取切过图的位图，通过onImageReceived(Bitmap)回调给子类；
   * 不切图时直接通过onImageReceived(String)回调所选图片路径
   */
  protected void choosePicture(boolean doCrop) {
    CropImageUI.mCroppedBitmap = null;
    if (doCrop) {
      CPhotoAlbumActivity.launchForResult(this, 1, 1, "确定");
    } else {
      // The two launches differ only in their third argument, 1 or 2.
      CPhotoAlbumActivity.launchForResult(this, 1, 2, "确定");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any non-OK result for any request, including a cancelled crop step, ends in
    // onChooseCancelled.
    if (resultCode != RESULT_OK) {
      onChooseCancelled();
      return;
    }

    switch (requestCode) {
      case REQUEST_CODE_CHOOSE_PICTURE: {
        // In this branch an exception, such as a missing result Intent, is caught and falls
        // through to onChooseCancelled.
        try {
          List<String> files = data.getStringArrayListExtra(KEY_PHOTOS);
          if (files == null || ObjectUtils.isEmpty(files)) {
            TLog.w(TAG, "onActivityResult REQUEST_CODE_CHOOSE_PICTURE files is empty");
            onChooseCancelled();
            return;
          }

          String filePath = files.get(0);
          Uri uri = null;
          if (!TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("content")) {
              uri = Uri.parse(filePath);
            } else {
              uri = Uri.parse("file://" + filePath);
            }
            if (uri != null) {
              // The crop ratio comes from getRatioX2Y, which is 1 unless overridden.
              Intent intent = CropImageUI.launchIntent(this, uri, new File(filePath), 0, getRatioX2Y());
              startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
              return;
            }
          }
        } catch (Exception e) {
          Log.e(TAG, "Error while creating temp file", e);
        }

        // Reached for an empty path or a caught exception.
        onChooseCancelled();
      }
      break;

      case REQUEST_CODE_TAKE_PICTURE: {
        // If the camera wrote no file, no callback is made.
        if (photoFile.exists()) {
          Uri uri = Uri.parse("file://" + photoFile.getAbsolutePath());
          // Asks the media scanner to index the new photo so it shows up in the gallery.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          Intent intent = CropImageUI.launchIntent(this, Uri.fromFile(photoFile), photoFile, -1, getRatioX2Y());
          startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        }
      }
      break;

      case REQUEST_CODE_TAKE_PICTURE_WITHOUT_CROP: {
        Log.d("image", "exists" + photoFile.exists());
        if (photoFile.exists()) {
          Uri uri = Uri.parse("file://" + photoFile.getAbsolutePath());
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          // Reads the photo's stored rotation, then decodes it downsampled to fit within 1280 by
          // 1280 before rotating it upright.
          int degree = ImageUtils.getRotateDegree(photoFile.getAbsolutePath());
          Bitmap bitmap = ImageUtils.getBitmap(photoFile.getAbsoluteFile(), 1280, 1280);
          Bitmap targetBitmap = ImageUtils.rotate(bitmap, degree, 0, 0);
          // When rotate returns the same bitmap, as with no rotation, it is delivered and must not
          // be recycled. Only a replaced source is freed.
          if (bitmap != null && !bitmap.equals(targetBitmap)) {
            if (!bitmap.isRecycled()) {
              bitmap.recycle();
            }
          }
          if (targetBitmap != null) {
            onImageReceived(targetBitmap);
          } else {
            // A failed decode shows a toast instead of calling onChooseCancelled.
            Toast.makeText(this, "获取图片失败,请确认是否开启相应系统权限", Toast.LENGTH_LONG).show();
          }
        }
      }
      break;

      case REQUEST_CODE_CHOOSE_PICTURE_WITHOUT_CROP: {
        List<String> files = data.getStringArrayListExtra(KEY_PHOTOS);
        if (files == null || ObjectUtils.isEmpty(files)) {
          TLog.w(TAG, "onActivityResult REQUEST_CODE_CHOOSE_PICTURE_WITHOUT_CROP files is empty");
          onChooseCancelled();
          return;
        }

        String filePath = files.get(0);
        // The path is delivered as the picker returned it, without decoding.
        onImageReceived(filePath);
      }
      break;

      case REQUEST_CODE_CROP_IMAGE:
        // The crop step publishes its result through this static field. Clearing it after delivery
        // stops a second delivery, and if it is null nothing is called.
        if (CropImageUI.mCroppedBitmap != null) {
          onImageReceived(CropImageUI.mCroppedBitmap);
          CropImageUI.mCroppedBitmap = null;
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the static reference so the cropped bitmap is not kept alive after this activity ends.
    CropImageUI.mCroppedBitmap = null;
  }

  protected abstract void onImageReceived(Bitmap bitmap);

  protected abstract void onImageReceived(String path);

  /**
   * No-op by default; override it to react to cancellation or an empty result.
   */
  protected void onChooseCancelled() {
  }

  protected int getRatioX2Y() {
    return 1;
  }

}
