/*
 * Scans the device's external image media store and groups the images into albums keyed by bucket
 * id, caching the result in one shared instance. getImagesBucketList runs buildImagesBucketList on
 * first use or when a refresh is asked for, then copies the cached albums into a new list. A build
 * runs one query sorted newest first and skips rows whose image seems to be gone. Each kept image
 * is appended to its bucket, and buckets whose folder on disk is empty are dropped at the end.
 */
package com.tencent.wegame.framework.photopicker.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import com.tencent.common.log.TLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumHelper {
    private static final String TAG = "AlbumHelper";
    private Context context;
    private ContentResolver cr;
    private HashMap<String, String> thumbnailList = new HashMap<>();
    /**
     * Insertion-ordered, so albums come back in the order their newest image appears in the
     * date-descending query.
     */
    private HashMap<String, AlbumItem> bucketList = new LinkedHashMap<>();
    /**
     * Set only after a build finishes, so a build that throws leaves it false and the next call
     * builds again.
     */
    private boolean hasBuildImagesBucketList;
    private static AlbumHelper instance;

    /**
     * Only the context from the first call is kept; later calls ignore their argument and return
     * the same instance.
     */
    public static AlbumHelper getHelper(Context context) {

        if (instance == null) {
            instance = new AlbumHelper(context);
        }
        return instance;
    }

    private AlbumHelper(Context context) {
        this.context = context;
        cr = context.getApplicationContext().getContentResolver();
    }

    private void buildImagesBucketList() {

        // Clearing first means a failed rebuild leaves only the albums gathered before the
        // failure.
        bucketList.clear();

        // Maps each bucket id to the folder of the last image seen in it, for the empty-folder
        // pass after the scan.
        Map<String, String> countBucket = new HashMap<>();
        String columns[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.IS_PRIVATE,
                MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = null;
        try {
            TLog.w(TAG, " MediaStore.Images.Media.query");
            cur = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cur == null)
                return;

            int count = cur.getCount();
            if (cur.moveToFirst()) {
                int idxAHId = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int idxAData = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int idxName = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int idxBucketId = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

                do {
                    try {
                        // Deleted files are filtered in one of two ways. On Android P and later
                        // with fewer than 100 rows, a micro thumbnail is requested: null means
                        // gone, and a returned bitmap is recycled at once. Otherwise the DATA path
                        // is checked on disk. In both cases continue jumps to moveToNext, so the
                        // row is skipped.
                        String id = cur.getString(idxAHId);
                        // 不显示已被删除的文件
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && count < 100) {
                            Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, Long.parseLong(id), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                            if (thumb == null)
                                continue;
                            else
                                thumb.recycle();
                        } else {
                            String path = cur.getString(idxAData);
                            File imageFile = new File(path);
                            if (!imageFile.exists())
                                continue;
                        }


                        String path = cur.getString(idxAData);
                        String name = cur.getString(idxName);
                        String bucketId = cur.getString(idxBucketId);
                        // A new bucket takes its display name from its first row, which is its
                        // most recently modified image.
                        AlbumItem bucketEntry = bucketList.get(bucketId);
                        if (bucketEntry == null) {
                            bucketEntry = new AlbumItem();
                            bucketList.put(bucketId, bucketEntry);
                            bucketEntry.imageList = new ArrayList<>();
                            bucketEntry.bucketName = name;

                        }

                        bucketEntry.count += 1;
                        ImageItem imageItem = new ImageItem();
                        imageItem.imageId = id;
                        imageItem.imagePath = path;
                        imageItem.imageUriString = path;
                        bucketEntry.imageList.add(imageItem);

                        // For /sdcard/DCIM/Camera/a.jpg the last slash gives /sdcard/DCIM/Camera;
                        // a path with no slash, or only a leading one, is not recorded.
                        int index = path.lastIndexOf("/");
                        if (index > 0) {
                            countBucket.put(bucketId, path.substring(0, index));
                        }

                    } catch (Exception e) {
                        // A row that throws is printed and skipped, and the scan goes on with the
                        // next row.
                        e.printStackTrace();
                    }

                } while (cur.moveToNext());
            }
        } finally {

            if (cur != null) {
                cur.close();
            }
        }

        // A bucket is removed only if its recorded folder exists and lists zero entries; a folder
        // whose listing returns null keeps its bucket.
        for (Map.Entry<String, String> entry : countBucket.entrySet()) {
            String path = entry.getValue();
            File file = new File(path);
            if (file.isDirectory() && file.exists()) {
                String[] files = file.list();
                if (files != null && files.length == 0) {
                    bucketList.remove(entry.getKey());
                }
            }
        }
        hasBuildImagesBucketList = true;
    }

    // 得到图片集的列表
    public List<AlbumItem> getImagesBucketList(boolean refresh) {
        // A fresh list is returned on each call, but it holds the cached AlbumItem objects. Any
        // Throwable is logged, and the list holds whatever was collected, possibly nothing.
        List<AlbumItem> list = new ArrayList<>();
        try {
            if (refresh || !hasBuildImagesBucketList) {
                buildImagesBucketList();
            }
            for (Map.Entry<String, AlbumItem> entry : bucketList.entrySet()) {
                list.add(entry.getValue());
            }
        } catch (Throwable ex) {
            TLog.printStackTrace(ex);
        }
        return list;
    }


}
