/*
 * Shrinks a list of image files on the disk IO executor and reports one StringPair per input path
 * on the main thread. In each pair, before is the original path and after is the path of a
 * compressed copy, left unset when the original is kept. Empty paths, existing files of at most
 * 500 KB, unreadable data and failed compressions keep the original. Larger images are compressed
 * to a 500 KB limit, or 3 MB for GIFs, and written to the image cache directory under the MD5 of
 * the source path plus a suffix for the detected format. The callback fires once, whether the loop
 * finishes or throws.
 */
package com.tencent.wegame.base.upload;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.imageloader.WGImageUtils;
import com.tencent.wegame.common.imageloader.WGImageUtilsKt;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressHelper {

    private final String TAG = getClass().getSimpleName();
    private CompressCallback compressCallback;
    private List<String> imgPathList;
    private List<StringPair> compressedList;
    /**
     * 500 * 1024 = 512000 bytes: both the limit for leaving a file alone and the target size for
     * non-GIF compression.
     */
    private static final int MAX_SIZE = 500 * 1024;
    /**
     * 3 * 1024 * 1024 = 3145728 bytes, a looser target used only for GIF data.
     */
    private static final int GIF_MAX_SIZE = 3 * 1024 * 1024;

    public ImageCompressHelper(List<String> imgPathList, CompressCallback compressCallback) {
        // Created once per helper, so calling compress a second time appends to the same list.
        compressedList = new ArrayList<>();
        this.imgPathList = imgPathList;
        this.compressCallback = compressCallback;
    }

    public void compress(final Context context) {
        // Empty input calls back at once on the calling thread, not the main thread, with an empty
        // list.
        if (imgPathList == null || imgPathList.size() == 0) {
            if (compressCallback != null) {
                compressCallback.onFinished(compressedList);
            }
            return;
        }
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    for (int i = 0; i < imgPathList.size(); i++) {
                        String imgPath = imgPathList.get(i);
                        StringPair stringPair = new StringPair();
                        stringPair.setBefore(imgPath);
                        if (TextUtils.isEmpty(imgPath)) {
                            compressedList.add(stringPair);
                            continue;
                        }
                        File file = new File(imgPath);
                        TLog.i(TAG, "file size: " + file.length());
                        // For example, a 300 KB file is 307200 bytes, which is at most 512000, so
                        // it is kept uncompressed. A missing file skips this check and goes on to
                        // be read.
                        if (file.exists() && file.length() <= MAX_SIZE) {
                            compressedList.add(stringPair);
                            continue;
                        }
                        byte[] data = WGImageUtils.INSTANCE.imageDataWithFilePath(imgPath);
                        if (data == null) {
                            compressedList.add(stringPair);
                            continue;
                        }
                        // Any format other than PNG or GIF is saved with the .jpg suffix.
                        String suffix = ".jpg";
                        switch (WGImageUtilsKt.imageFormat(data)) {
                            case PNG:
                                suffix = ".png";
                                break;
                            case GIF:
                                suffix = ".gif";
                                break;
                            default:
                                break;
                        }
                        byte[] compressed;
                        if (suffix.equals(".gif")) {
                            compressed = WGImageUtils.INSTANCE.compressImageDataWithSize(context, data, GIF_MAX_SIZE);
                        } else {
                            compressed = WGImageUtils.INSTANCE.compressImageDataWithSize(context, data, MAX_SIZE);
                        }
                        // A null result counts as size 0, and size 0 is treated as a failed
                        // compression.
                        long compressedSize = (compressed == null ? 0 : compressed.length);
                        TLog.i(TAG, "after compressed size: " + compressedSize);
                        if (compressedSize == 0) {
                            TLog.i(TAG, "compress failed, file = " + imgPath);
                            compressedList.add(stringPair);
                            continue;
                        }

                        // The name depends only on the source path, so compressing the same image
                        // again targets the same file, which is deleted first.
                        String comPressedPath = AppDirectoryUtils.imageCacheDirectory() + File.separator + EncryptUtils.encryptMD5ToString(imgPath) + suffix;
                        File comPressedFile = new File(comPressedPath);
                        if (comPressedFile.exists()) {
                            if (comPressedFile.delete()) {
                                TLog.d(TAG, "delete exit file success");
                            }
                        }
                        fos = new FileOutputStream(comPressedFile);
                        fos.write(compressed);
                        fos.flush();
                        // The stream is closed on every pass, and the finally block below also
                        // covers a write that throws before this close.
                        fos.close();
                        stringPair.setAfter(comPressedPath);
                        compressedList.add(stringPair);
                    }
                    if (compressCallback != null) {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                compressCallback.onFinished(compressedList);
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Any error still fires the callback. The failing path and all later paths
                    // keep their original file, so every path still gets one pair.
                    TLog.d(TAG, e.getMessage());
                    // For example, with 4 paths and a throw after one pair was added, this adds
                    // pairs for indices 1 to 3, so the list again has 4 entries.
                    for (int i = compressedList.size(); i < imgPathList.size(); i++) {
                        StringPair stringPair = new StringPair();
                        stringPair.setBefore(imgPathList.get(i));
                        compressedList.add(stringPair);
                    }
                    if (compressCallback != null) {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                compressCallback.onFinished(compressedList);
                            }
                        });
                    }
                } finally {
                    // Closes a stream left open when write or flush threw. Closing an already
                    // closed FileOutputStream has no effect.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            TLog.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        });
    }


    public interface CompressCallback {
        void onFinished(List<StringPair> compressedList);
    }

}
