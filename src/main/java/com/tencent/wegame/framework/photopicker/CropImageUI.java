/*
 * Crops one image given by a content Uri; the launch intent carries the Uri, an optional source
 * File, a rotation and an aspect value, and a missing Uri closes the screen at once. Decoding runs
 * on the logic executor, where the File's EXIF may replace the rotation or ask for a horizontal
 * flip. Files inside the external cache directory are decoded straight away; all other cases wait
 * for read-storage permission. mHandler hands the decoded mBitmap to the crop view on the main
 * thread. The nav button stores the crop in the static mCroppedBitmap and finishes with OK or
 * CANCELED.
 */
package com.tencent.wegame.framework.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.photopicker.base.CropImageView;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片
 *
 */
@NavigationBar
public class CropImageUI extends WGActivity{
    /**
     * In mHandler, 1 passes 640 by 640 to the crop view; any other value passes 640 by 320.
     */
    private int mRatioX2Y = 1; // 宽高比默认是1:1
    /**
     * Ratio of image pixels to screen pixels above which getOptions subsamples further.
     */
    public static final int PIXEL_LIMIT = 4;
    /**
     * Starts from the intent and is overwritten by EXIF 90, 180 or 270 when a File is given.
     */
    private int mRotateDegree = 0; // 图片旋转角度
    private CropImageView mImageView;

    private Uri mOriginImageUri; // 图片Uri原型
    private File mOriginFile = null; // 图片源文件

    /**
     * Only EXIF FLIP_HORIZONTAL sets the instance flag true.
     */
    private static boolean NEED_REVERSE = false;
    private boolean mNeedReverse = NEED_REVERSE; // 是否水平翻转

    public Bitmap mBitmap; // 解码后待裁剪的图片
    /**
     * Static so the launching screen can read it after this activity finishes; the result carries
     * only the code, not the image.
     */
    public static Bitmap mCroppedBitmap; // This is the cropped bitmap

    private static final int INIT_BITMAP_FINISH = 0;

    /**
     * The extra keys must match those read in onCreate. With a null originFile no EXIF is read and
     * decoding waits for the permission request.
     */
    public static Intent launchIntent(Activity activity, Uri imageUri, File originFile, int rotateAngle, int ratioX2Y) {
        Intent intent = new Intent(activity, CropImageUI.class);
        intent.putExtra("uri", imageUri);
        intent.putExtra("rotateDegree", rotateAngle);
        intent.putExtra("ratioX2Y", ratioX2Y);
        intent.putExtra("file", originFile);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setTitle("裁剪图片");
        addNavRightButton();

        mOriginImageUri = (Uri) getIntent().getParcelableExtra("uri");
        mRatioX2Y = getIntent().getIntExtra("ratioX2Y", 1);
        mRotateDegree = getIntent().getIntExtra("rotateDegree", 0);
        mImageView = findViewById(R.id.cropImg);
        mOriginFile = (File) getIntent().getSerializableExtra("file");

        if (mOriginImageUri == null) {
            finish();
            return;
        }
        //开启线程初始化图片
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                // EXIF needs a file path, so without a File the rotation comes only from the
                // intent and no flip is applied.
                if (mOriginFile != null) {
                    initRotationDegree();
                }
                File externalCacheDir = getApplicationContext().getExternalCacheDir();
                // A substring match on the path string; a match decodes without asking for
                // permission.
                if (mOriginFile != null && externalCacheDir != null && mOriginFile.getAbsolutePath().indexOf(externalCacheDir.getPath()) > -1) {
                    mBitmap = initBitmap();
                    mHandler.sendEmptyMessage(INIT_BITMAP_FINISH);
                } else {
                    // Decoding then happens in mPermissionGrant.onPermissionGranted, or the screen
                    // closes on refusal.
                    PermissionUtils.requestPermission(CropImageUI.this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, mPermissionGrant);
                }
            }
        });
    }

    private void addNavRightButton() {
        LinearLayout mNavRightButtonsContainer = findViewById(R.id.nav_right_buttons);

        TextView nav_button_check = new TextView(this);
        nav_button_check.setText("使用");
        nav_button_check.setTextColor(0xff101010);
        nav_button_check.setTextSize(16);
        nav_button_check.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nav_button_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSend();
            }
        });
        mNavRightButtonsContainer.addView(nav_button_check, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A failing getCropImage counts as a cancel: mCroppedBitmap is null and the result is
     * RESULT_CANCELED.
     */
    protected void processSend() {
        try {
            mCroppedBitmap = mImageView.getCropImage();
        } catch (Exception e) {
            TLog.printStackTrace(e);
            mCroppedBitmap = null;
        }
        setResult(mCroppedBitmap != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    private void initRotationDegree() {
        try {
            ExifInterface exifInterface = new ExifInterface(mOriginFile.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            TLog.v("crop", String.format("exifInterface orientation = %d\t", orientation));
            // Other orientations, such as transposes or vertical flip, keep the intent's rotation
            // and no flip.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mRotateDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mRotateDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mRotateDegree = 270;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    mNeedReverse = true;
                    break;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Built during activity construction on the main thread, so the worker's message is handled on
     * the main thread, where the view may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_BITMAP_FINISH) {
                // Null means decoding failed at both sample sizes or threw, so the screen closes.
                if (mBitmap != null) {
                    int height = mRatioX2Y == 1 ? 640 : 320;
                    mImageView.setDrawable(new BitmapDrawable(mBitmap), 640, height);
                } else {
                    ToastUtils.showToast("图片过大，内存不足", true);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    };

    /**
     * Decode the original file and get bitmap
     */
    private Bitmap initBitmap() {
        Bitmap bitmap = null;
        try {
            // The base is 1 when unrotated and 2 when rotating, since rotation allocates a second
            // bitmap. On OutOfMemoryError one retry uses base 2; a second failure finishes the
            // activity from this worker thread and returns null.
            if (mRotateDegree == 0) {
                // 没有旋转，就使用原图，避免过多压缩
                bitmap = decodeStream(mOriginImageUri, getOptions(1));
            } else {
                bitmap = decodeStream(mOriginImageUri, getOptions(2));
            }
            bitmap = rotateOrReverse(bitmap, mRotateDegree, mNeedReverse);
        } catch (OutOfMemoryError err) {
            TLog.printStackTrace(new Exception(err));
            try {
                bitmap = decodeStream(mOriginImageUri, getOptions(2));
                bitmap = rotateOrReverse(bitmap, mRotateDegree, mNeedReverse);
            } catch (OutOfMemoryError e1) {
                TLog.printStackTrace(new Exception(err));
                bitmap = null;
                finish(); //关闭界面
            } catch (Throwable tr1) {
                bitmap = null;
                finish(); //关闭界面
            }
        } catch (Throwable tr) {
            TLog.printStackTrace(new Exception(tr));
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 根据图片像素数与屏幕像素数之比调整压缩比例
     */
    private BitmapFactory.Options getOptions(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;
        try {
            decodeStream(mOriginImageUri, sizeOptions);
        } catch (Throwable e) {
            TLog.printStackTrace(e);
        }
        // Example: 8000x6000 on a 1080x1920 screen gives 48,000,000 / 2,073,600 ≈ 23.1, above 4,
        // so inSampleSize = (int)(sqrt(23.1 / 4) × base) = (int)(2.40 × 1) = 2 for base 1, or
        // (int)4.81 = 4 for base 2.
        float ratio = (sizeOptions.outWidth * 1.0F * sizeOptions.outHeight) / (float) ScreenUtils.getScreenWidth() / (float) ScreenUtils.getScreenHeight();
        if (ratio > PIXEL_LIMIT) {
            options.inSampleSize = (int) (Math.sqrt(ratio / PIXEL_LIMIT) * sampleSize);
        } else {
            options.inSampleSize = sampleSize;
        }
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inDither = false;
        options.inInputShareable = true;
        return options;
    }

    /**
     * Opens a fresh stream per call, since a decode consumes it; the finally closes it even when
     * decoding throws.
     */
    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Rotation takes precedence: the flip is applied only when angle is 0. The input is recycled
     * only when createBitmap returned a new object, and on OutOfMemoryError the untransformed
     * input is returned.
     */
    public static Bitmap rotateOrReverse(Bitmap bitmap, int angle, boolean needReverse) {
        if (angle != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != rotatedBitmap) {
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        } else if (needReverse && bitmap != null) {
            Matrix matrix = new Matrix();
            // Scaling x by -1 mirrors horizontally; createBitmap shifts the mirrored bounds back
            // to start at the origin.
            matrix.postScale(-1.0F, 1.0F);
            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != rotatedBitmap) {
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        }

        return bitmap;
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(Activity activity, int requestCode) {
            // The result reaches the view through mHandler whichever thread delivers this
            // callback.
            mBitmap = initBitmap();
            mHandler.sendEmptyMessage(INIT_BITMAP_FINISH);
        }

        @Override
        public void onPermissionRefused(Activity activity, int requestCode) {
            // Closes without calling setResult, which leaves the default canceled result.
            finish();
        }

        @Override
        public boolean onPermissionForbidShow(Activity activity, int requestCode) {
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
