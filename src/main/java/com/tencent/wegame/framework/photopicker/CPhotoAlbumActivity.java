/*
 * Shows the device's image albums as a list and returns the chosen image URIs to the caller.
 * onCreate resets the static PhotoData selection, seeds it from the "init_selection" extra and
 * asks for storage read permission. On grant, the albums are queried on the disk executor and
 * swapped into mData on the main thread. Tapping an album opens CPhotoGridActivity for a result;
 * when that returns RESULT_OK, or the nav button is pressed, the activity finishes with
 * PhotoData.selected_images in the "photos" extra. While alive it listens on EventBus for
 * UpdatePhotoAlbumEvent to refresh or drop one album row.
 */
package com.tencent.wegame.framework.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.photopicker.base.AlbumHelper;
import com.tencent.wegame.framework.photopicker.base.AlbumItem;
import com.tencent.wegame.framework.photopicker.base.PhotoData;
import com.tencent.wegame.framework.photopicker.base.UpdatePhotoAlbumEvent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NavigationBar(title = "选择相册")
public class CPhotoAlbumActivity extends WGActivity {

    /**
     * Extra key for the send button label; launchForResult writes it, and it reaches the grid
     * screen only because gotoPhotoGrid copies every extra.
     */
    private static final String SEND_BTN_LABEL = "send_btn_label";
    /**
     * The adapter holds this same list instance, so later loads clear and refill it rather than
     * reassigning the field.
     */
    private List<AlbumItem> mData;
    private static final int CODE_PICK_PHOTO = 1;
    private CPhotoAlbumAdapter mCPhotoAlbumAdapter;

    /**
     * The "max_count" extra is not read here; it is forwarded to CPhotoGridActivity, which uses it
     * as the selection limit.
     */
    public static void launchForResult(Activity from, int maxPictureCount, int requestCode, String sendBtnLabel) {
        Intent intent = new Intent(from, CPhotoAlbumActivity.class);
        intent.putExtra("max_count", maxPictureCount);
        intent.putExtra(SEND_BTN_LABEL, sendBtnLabel);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_album;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addNavRightButton();

        ListView lv_album = (ListView) findViewById(R.id.lv_album);
        mData = new ArrayList<>();
        mCPhotoAlbumAdapter = new CPhotoAlbumAdapter(this, mData);
        lv_album.setAdapter(mCPhotoAlbumAdapter);
        lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoPhotoGrid(position);
            }
        });

        // The selection lives in static PhotoData shared with CPhotoGridActivity, so reset is
        // called before the caller's initial selection is added.
        PhotoData.reset();
        ArrayList<String> initSelection = getIntent().getStringArrayListExtra("init_selection");
        if (initSelection != null) {
            PhotoData.selected_images.addAll(initSelection);
        }

        // Albums load only once permission is granted; a refusal finishes the activity with no
        // result set.
        getAlbumList();

        // Paired with the unregister in onDestroy, so events are received only while this screen
        // exists.
        EventBus.getDefault().register(this);
    }

    private void addNavRightButton() {

        LinearLayout nav_right_buttons = (LinearLayout) findViewById(R.id.nav_right_buttons);

        TextView textView = new TextView(this);
        textView.setText("确定");
        textView.setTextColor(0xff101010);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        nav_right_buttons.addView(textView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK finishes here; backing out of the grid leaves the user on the album list.
        // The grid sends no data, so the result is read from PhotoData.
        if (requestCode == CODE_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                Intent rst = new Intent();
                rst.putStringArrayListExtra("photos", PhotoData.selected_images);
                setResult(RESULT_OK, rst);
                finish();
            }
        }
    }

    /**
     * Returns whatever is currently selected, including an empty list when nothing was picked.
     */
    public void onSend() {
        Intent rst = new Intent();
        rst.putStringArrayListExtra("photos", PhotoData.selected_images);
        setResult(RESULT_OK, rst);
        finish();
    }

    @Subscribe
    public void onUpdatePhotoAlbumEvent(UpdatePhotoAlbumEvent event) {
        // Albums are matched by bucketName and only the first match is touched. A reported count
        // of 0 removes the row; otherwise count, check flag and image list are copied over. With
        // no match the list is not refreshed.
        boolean bNeedUpdate = false;
        for (Iterator<AlbumItem> iterator = mData.iterator(); iterator.hasNext(); ) {
            AlbumItem item = iterator.next();
            if (!item.bucketName.equals(event.albumItem.bucketName)) {
                continue;
            }
            if (event.albumItem.count == 0) {
                iterator.remove();
            } else {
                item.count = event.albumItem.count;
                item.isCheckImgList = event.albumItem.isCheckImgList;
                item.imageList = event.albumItem.imageList;
            }
            bNeedUpdate = true;
            break;
        }
        if (bNeedUpdate) {
            mCPhotoAlbumAdapter.notifyDataSetChanged();
        }
    }

    private void getAlbumList() {
        // mPermissionGrant is a field initializer, so it is already set when onCreate reaches this
        // call despite being declared below.
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, mPermissionGrant);
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(Activity activity, int permission) {
            loadImageList();
        }

        @Override
        public void onPermissionRefused(Activity activity, int permission) {
            finish();
        }

        @Override
        public boolean onPermissionForbidShow(Activity activity, int permission) {
            return false;
        }
    };

    /**
     * Set on the disk thread after the album query returns; gotoPhotoGrid refuses to open an album
     * until then.
     */
    boolean isLoadEnd = false;

    private void loadImageList() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Log.e("CPhotoAlbumActivity", "begin=" + System.currentTimeMillis());
                AlbumHelper helper = AlbumHelper.getHelper(CPhotoAlbumActivity.this);

                final List<AlbumItem> albumItemList = helper.getImagesBucketList(true);
                Log.e("CPhotoAlbumActivity", "end=" + System.currentTimeMillis());
                // Skips posting to the main thread if the activity died during the slow query.
                if (isDestroyed()) {
                    return;
                }

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity can be destroyed between the post and
                        // this run.
                        if (isDestroyed()) {
                            return;
                        }
                        // Clear and addAll keep the list instance the adapter references, so
                        // notifyDataSetChanged sees the new albums.
                        mData.clear();
                        mData.addAll(albumItemList);
                        mCPhotoAlbumAdapter.notifyDataSetChanged();
                    }
                });
                isLoadEnd = true;
            }
        });
    }

    private void gotoPhotoGrid(int position) {
        if (!isLoadEnd) {
            Toast.makeText(this, "图片还未加载完成", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, CPhotoGridActivity.class);
        // Copies every extra this activity was started with (max_count, send label,
        // init_selection) into the grid intent.
        intent.putExtras(getIntent());
        // The grid reads this back with getSerializableExtra and takes the album's image list from
        // it.
        intent.putExtra("album", mData.get(position));
        startActivityForResult(intent, CODE_PICK_PHOTO);
    }

    /**
     * Binds one row per AlbumItem in the activity's shared list; covers are fetched as MediaStore
     * micro thumbnails on the disk executor.
     */
    private static class CPhotoAlbumAdapter extends BaseAdapter {
        Activity activity;
        List<AlbumItem> dataList;

        public CPhotoAlbumAdapter(Activity activity, List<AlbumItem> dataList) {
            super();
            this.activity = activity;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // Guards a null list so the ListView sees zero rows.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // View-holder reuse: a recycled row keeps its Holder in the view tag, avoiding
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(activity, R.layout.listitem_photo_album, null);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final AlbumItem item = dataList.get(i);
            // Label is the bucket name with its count, e.g. a bucket "Camera" holding 12 images
            // shows "Camera(12)".
            holder.name.setText(item.bucketName + "(" + item.count + ")");
            if (item.imageList != null && item.imageList.size() > 0) {
                String path = item.imageList.get(0).imagePath;
                // The first ImageItem is stored as the image view's tag so the async load can tell
                // whether this row was rebound meanwhile.
                final Object cover = item.imageList.get(0);
                holder.iv_image.setTag(cover);
                // Cleared first so a recycled row does not keep the previous album's cover while
                // the new one loads.
                holder.iv_image.setImageBitmap(null);
                // Load the cover thumbnail off the main thread
                AppExecutors.getInstance().diskIO().execute(() -> {
                    try {
                        // The thumbnail is looked up by numeric image id; a non-numeric id throws
                        // in Long.parseLong and is swallowed by the catch below.
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                holder.iv_image.getContext().getContentResolver(), Long.parseLong(item.imageList.get(0).imageId),
                                MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        if (bitmap != null) {
                            AppExecutors.getInstance().mainThread().execute(() -> {
                                try {
                                    // Identity check: if the row was rebound to another album (or
                                    // to none) the tag differs and this bitmap is dropped.
                                    if (holder.iv_image.getTag() == cover) {
                                        holder.iv_image.setImageBitmap(bitmap);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Clearing the tag makes any pending cover load for this recycled view fail the
                // identity check.
                holder.iv_image.setTag(null);
                holder.iv_image.setImageBitmap(null);
            }

            return convertView;
        }

        /***
         * 从给定的路径加载图片
         *
         * @param pathName
         */
        public static Bitmap readImageFromPath(String pathName, Uri imageUri, int desiredWidth, int desiredHeight) {

            // Decodes an image from a content Uri, downsampled toward the requested size, and
            // rotates JPEGs upright using EXIF data read from pathName. Returns null for a null
            // Uri, an undecodable stream or any exception.
            Bitmap tmpBmp = null;
            BufferedInputStream is = null;

            if (imageUri == null) {
                return null;
            }

            try {
                is = new BufferedInputStream(Utils.getApp().getContentResolver().openInputStream(imageUri));

                BitmapFactory.Options options = new BitmapFactory.Options();

                // Bounds-only pass: no pixels are allocated, but outWidth and outHeight are filled
                // for the sample size calculation. The stream is consumed, so it is closed and
                // reopened for the real decode.
                options.inJustDecodeBounds = true;
                tmpBmp = BitmapFactory.decodeStream(is, null, options);
                is.close();

                options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);
                options.inJustDecodeBounds = false;

                // Retry with a doubled sample size until decoding succeeds
                while (true) {
                    is = new BufferedInputStream(Utils.getApp().getContentResolver().openInputStream(imageUri));
                    // On an exception or OutOfMemoryError the sample size doubles and a fresh
                    // stream is opened; the loop exits as soon as decodeStream returns, even if it
                    // returns null.
                    try {
                        tmpBmp = BitmapFactory.decodeStream(is, null, options);
                        break;
                    } catch (Exception | OutOfMemoryError e) {
                        options.inSampleSize *= 2;
                    } finally {
                        is.close();
                    }
                }

                if (tmpBmp == null) {
                    return null;
                }

                // 根据图片的filepath获取到一个ExifInterface的对象
                if (pathName.endsWith(".jpg") || pathName.endsWith(".JPG") || pathName.endsWith(".jpeg") || pathName.endsWith(".JPEG")) {
                    // readDegree opens the file at pathName, not the Uri, so rotation needs a real
                    // path with one of the four listed extensions.
                    int degree = 0;
                    degree = readDegree(pathName);
                    if (degree > 0) {
                        //产生一个matrix对象
                        Matrix matrix = new Matrix();
                        // Rotates about the bitmap's centre; createBitmap then yields a new
                        // bitmap, and for 90 or 270 degrees its width and height are swapped.
                        matrix.setRotate(degree, (float) tmpBmp.getWidth() / 2, (float) tmpBmp.getHeight() / 2);
                        tmpBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(), matrix, true);
                    }
                }

            } catch (Exception e) {
                // Any failure, including a missing stream or a bad path in readDegree, makes the
                // method return null.
                TLog.printStackTrace(e);
                tmpBmp = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return tmpBmp;
        }

        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

            // Picks the smallest power of two that brings both dimensions within the request.
            // Example: a 4000x3000 image with a 1000x1000 request tries 1 (4000>1000), 2
            // (2000>1000), then 4 (1000 and 750 fit), returning 4. An image already within bounds
            // gets 1.
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                while ((height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }

            }

            return inSampleSize;
        }

        static class Holder {
            private ImageView iv_image;
            private TextView name;
        }

        public static int readDegree(String path) {

            // Maps EXIF orientation to clockwise degrees: rotate tags give 90, 180 or 270; normal,
            // flipped or missing values give 0, as does any exception while reading the file.
            int degree = 0;
            try {
                // 从指定路径下读取图片，并获取其EXIF信息
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取图片的旋转信息
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (Exception e) {
                return 0;
            }
            return degree;
        }
    }
}
