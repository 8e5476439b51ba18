/*
 * Builds the list of video files in the external media store as TCVideoFileInfo entries for the
 * picker. One shared instance holds the application context and its ContentResolver. getAllVideo
 * queries id, path, name, duration and size, makes a content Uri per row, caches a mini thumbnail
 * file in the external cache dir, and keeps only .mp4/.mov names. It blocks on queries and file
 * writes, so it is called off the main thread.
 */
package com.tencent.wegame.framework.videopicker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TCVideoEditerMgr {

  private static final String TAG = "TCVideoEditerMgr";

  private static TCVideoEditerMgr sInstance;
  private final ContentResolver mContentResolver;
  private final Context mContext;

  /**
   * The context passed by the first caller creates the instance; later contexts are ignored.
   */
  public static TCVideoEditerMgr getInstance(Context c) {
    if (sInstance == null) {
      sInstance = new TCVideoEditerMgr(c);
    }
    return sInstance;
  }

  private TCVideoEditerMgr(Context c) {
    // Only the application context is kept, so this long-lived instance does not hold on to an
    // activity.
    mContext = c.getApplicationContext();
    mContentResolver = c.getApplicationContext().getContentResolver();
  }

  public ArrayList<TCVideoFileInfo> getAllVideo() {
    Cursor cursor = null;
    ArrayList<TCVideoFileInfo> videos = new ArrayList<>();
    try {
      String[] projections =
          new String[] { MediaStore.Video.Media._ID, // 视频标识
              MediaStore.Video.Media.DATA, // 路径
              MediaStore.Video.Media.DISPLAY_NAME, // 视频名字
              MediaStore.Video.Media.DURATION, // 持续时间
              MediaStore.Video.Media.SIZE // 视频大小
          };

      cursor =
          mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, null, null, null);

      // A null cursor yields an empty list instead of an exception.
      if (cursor == null) {
        return videos;
      }

      if (cursor.moveToFirst()) {
        do {
          // 对应cursor中的视频标识(_ID)，就能促成该视频文件的Uri
          final long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
          final Uri videoURI = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);

          InputStream is = null;
          try {
            // On Android P and later, the video's content Uri is opened and then closed in
            // finally; the stream is never read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
              is = Utils.getApp().getContentResolver().openInputStream(videoURI);
            }
            TCVideoFileInfo videoInfo = new TCVideoFileInfo();
            videoInfo.setFileUriString(videoURI.toString());
            videoInfo.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            videoInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
            videoInfo.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // Negative durations are clamped to 0. The activity's damage check re-reads the file's
            // metadata whenever it sees 0.
            if (duration < 0) duration =0;
            videoInfo.setDuration(duration);

            // The name comes from the MD5 hex of the file path, so the same video maps to the same
            // cache file on every scan. A file that already exists is reused rather than
            // rewritten.
            String thumName = "video_temp_" + EncryptUtils.encryptMD5ToString(videoInfo.getFilePath()) + ".jpg";
            File compressedImage = new File(mContext.getExternalCacheDir(), thumName);

            //获取缩略图路径。
            final Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (bitmap != null && !compressedImage.exists()) {
              ImageUtils.save(bitmap, compressedImage, Bitmap.CompressFormat.PNG, true);
            }
            // The path is set even when no bitmap was obtained, so it can name a file that does
            // not exist.
            videoInfo.setThumbPath(compressedImage.getAbsolutePath());

            //这里需要保证视频文件后缀名是.mp4 、.mov
            if (videoInfo.getFileName() != null
                && (videoInfo.getFileName().endsWith(".mp4")
                || videoInfo.getFileName().endsWith(".MP4")
                || videoInfo.getFileName().endsWith(".mov")
                || videoInfo.getFileName().endsWith(".MOV"))) {
              videos.add(videoInfo);
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (is != null) {
              try {
                is.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        } while (cursor.moveToNext());
      }
    } catch (Throwable e) {
      // Any error outside a single row ends the scan, but the videos collected so far are still
      // returned.
      TLog.printStackTrace(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return videos;
  }

}
