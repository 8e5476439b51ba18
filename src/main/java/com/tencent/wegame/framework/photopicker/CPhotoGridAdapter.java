/*
 * Shows a list of ImageItem entries in recycled grid cells. Each cell's thumbnail is fetched from
 * MediaStore on the disk executor and handed back to the main thread. A weak map from image view
 * to its last bound id stops a reused view from taking a thumbnail meant for an earlier position.
 * The view's own tag names the id already shown, so rebinding that id skips the reload. Selection
 * fields and maySelectMore drive the badge and the overlays. The static helpers pick a
 * power-of-two sample size, read EXIF rotation and decode an upright bitmap from a content Uri.
 */
package com.tencent.wegame.framework.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.photopicker.base.ImageItem;
import com.tencent.wegame.framework.photopicker.base.MediaViewHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CPhotoGridAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount treats null as empty, but getView indexes it directly.
     */
    private List<ImageItem> mData;

    // The imageId each image view was last bound to; read and written on the main thread only.
    private final Map<View, String> mBoundIds = new WeakHashMap<>();

    /**
     * Read only inside getView, so a change shows on cells as they are rebound.
     */
    public boolean maySelectMore = true;

    public CPhotoGridAdapter(List<ImageItem> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return null != mData ? mData.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final MediaViewHolder holder;
        // The cell's tag holds the holder, while holder.img's own tag holds the displayed image
        // id.
        if (null == convertView) {
            holder = new MediaViewHolder();
            convertView = holder.loadLayout(parent.getContext());
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }

        final ImageItem item = mData.get(position);
        // Recorded before the load check, even for an unchanged or null id, so a load still
        // running for an earlier id on this view sees the mismatch and drops its bitmap.
        mBoundIds.put(holder.img, item.imageId);
        // A matching tag means this id's bitmap is already shown and nothing loads. Otherwise the
        // old bitmap and tag are cleared so a reused cell stays blank rather than showing another
        // picture while loading.
        if (null != item.imageId && !item.imageId.equals(holder.img.getTag())) {
            holder.img.setImageBitmap(null);
            holder.img.setTag(null);

            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A non-numeric imageId makes parseLong throw; the catch below logs it and
                        // the cell stays blank.
                        final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(holder.img.getContext()
                                .getContentResolver(), Long.parseLong(item.imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);
                        if (null != bitmap) {
                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Runs after an arbitrary delay; if the view was rebound
                                        // to another id meanwhile, the bitmap is discarded. The
                                        // tag is set only here, so it always names the id actually
                                        // displayed.
                                        if (!item.imageId.equals(mBoundIds.get(holder.img))) {
                                            return;
                                        }
                                        holder.img.setTag(item.imageId);
                                        holder.img.setImageBitmap(bitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        final boolean isSelected = item.isSelected;
        holder.selectState.setSelected(isSelected);
        // The badge is one-based: selectIndex 0 shows "1", selectIndex 2 shows "3".
        holder.selectState.setText(isSelected ? String.valueOf(item.selectIndex + 1) : null);
        holder.selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // An empty listener makes the overlay clickable, so taps on a blocked cell are absorbed by
        // it.
        holder.unselectable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Visible only when maySelectMore is false and this item is unselected.
        holder.unselectable.setVisibility(maySelectMore || isSelected ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Doubles the factor until both divided sizes fit the request. Example: 4000x3000 bounds with
     * 1000x1000 requested tries 1, 2, 4; at 4 the sizes are 1000 and 750, neither exceeds, so 4 is
     * returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    public static int readDegree(String path) {
        // Stays 0 for normal orientation, flips, a missing tag or any read error, since exceptions
        // are swallowed.
        int degree = 0;
        try {
            int orientation = new ExifInterface(path)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
                default:
                    break;
            }
        } catch (Exception ignore) {
        }
        return degree;
    }

    /**
     * Returns null when uri is null, when decoding yields nothing, or on any exception.
     */
    public static Bitmap readImageFromPath(String mPicPath, Uri uri, int reqWidth, int reqHeight) {
        BufferedInputStream is = null;
        if (uri != null) {
            try {
                is = new BufferedInputStream(Utils.getApp().getContentResolver().openInputStream(uri));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                // The bounds pass consumes the stream, so each decode attempt below opens a fresh
                // one.
                is.close();
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = null;
                boolean hasNoBitmap = true;
                // Each Exception or OutOfMemoryError doubles inSampleSize and retries, e.g. 4, 8,
                // 16, until a decode call returns without throwing, possibly with null.
                while (hasNoBitmap) {
                    is = new BufferedInputStream(Utils.getApp().getContentResolver().openInputStream(uri));
                    try {
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        hasNoBitmap = false;
                    } catch (Exception | OutOfMemoryError e) {
                        options.inSampleSize *= 2;
                    }
                    is.close();
                }
                if (bitmap == null) {
                    return null;
                }
                // Orientation is read from mPicPath, not the Uri, so both must point at the same
                // image.
                if (mPicPath.endsWith(".jpg") || mPicPath.endsWith(".JPG") || mPicPath.endsWith(".jpeg") || mPicPath.endsWith(".JPEG")) {
                    int degree = readDegree(mPicPath);
                    if (degree > 0) {
                        Matrix matrix = new Matrix();
                        // With a matrix, createBitmap sizes the result to the rotated bounds, so
                        // 90 or 270 swaps width and height.
                        matrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                    }
                }
                return bitmap;
            } catch (Exception e) {
                TLog.printStackTrace(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
