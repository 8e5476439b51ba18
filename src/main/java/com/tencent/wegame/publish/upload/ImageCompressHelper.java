/*
 * Shrinks images above 500 KB on a disk-IO thread. It then reports one StringPair per input path,
 * in input order, on the main thread. In each pair, before is the original path. after is the
 * compressed JPEG path, or stays unset when the image is left as it is. Paths that are empty, end
 * in gif, already fit the limit, or fail to decode or compress all pass through unchanged. If
 * anything throws, the remaining paths are added as pass-through pairs, so the list still matches
 * the input in length and order.
 */
package com.tencent.wegame.publish.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.dir.DirManager;
import com.tencent.wegame.utils.BitmapUtils;
import com.tencent.wegame.common.utils.MD5;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressHelper {

    private final String tag = getClass().getSimpleName();

    public interface CompressCallback {
        void onCompressed(List<StringPair> pairs);
    }

    private List<String> imagePaths;
    private CompressCallback callback;

    /**
     * Never cleared. A second start() appends a second set of pairs, and base in run() counts only
     * the pairs from the current run.
     */
    private List<StringPair>     compressedPairs = new ArrayList<>();

    public ImageCompressHelper(List<String> imagePaths, CompressCallback callback) {
        this.imagePaths = imagePaths;
        this.callback = callback;
    }

    public void start() {
        // With no paths, the callback runs at once on the calling thread and receives the empty
        // list.
        if (imagePaths == null || imagePaths.size() == 0) {
            if (callback != null) {
                callback.onCompressed(compressedPairs);
            }
            return;
        }

        //开始压缩
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                // The size before this run. The catch block uses it to work out how many paths
                // this run has already handled.
                final int base = compressedPairs.size();
                try {
                    // 500 * 1024 = 512000 bytes. A file at or below this size is left as it is.
                    long  maxSize = 500 * 1024;
                    TLog.debug(tag, "maxSize = " + maxSize);

                    for (int i = 0; i < imagePaths.size(); ++i) {
                        String imagePath = imagePaths.get(i);
                        StringPair pair = new StringPair();
                        pair.setBefore(imagePath);

                        //无效路径
                        if (TextUtils.isEmpty(imagePath)) {
                            compressedPairs.add(pair);
                            continue;
                        }

                        //GIF不压缩
                        if (imagePath.toLowerCase().endsWith("gif")) {
                            compressedPairs.add(pair);
                            continue;
                        }

                        //文件存在且不超过目标尺寸
                        File srcFile = new File(imagePath);
                        // A missing file fails this check and goes on to decoding. decodeFile then
                        // returns null, so the path passes through.
                        if (srcFile.exists()
                                && srcFile.length() <= maxSize) {
                            compressedPairs.add(pair);
                            continue;
                        }

                        //解析Bitmap失败
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap == null) {
                            compressedPairs.add(pair);
                            continue;
                        }

                        byte[] imageBytes = BitmapUtils.compressByQuality(bitmap, maxSize);

                        //压缩失败
                        if (imageBytes == null) {
                            compressedPairs.add(pair);
                            continue;
                        }

                        //压缩成功，写到图片目录
                        String desFilePath = DirManager.imageDirectory() + File.separator + MD5.getMd5HexStr(imagePath) + ".jpg";

                        //删除已经存在的文件
                        File desFile = new File(desFilePath);
                        if (desFile.exists() && desFile.delete()) {
                            TLog.debug(tag, "delete exit file success");
                        }

                        //写文件
                        fos = new FileOutputStream(desFile);
                        fos.write(imageBytes);
                        fos.flush();
                        // The stream is closed inside the loop for each file. fos still refers to
                        // the last stream, so finally may close it a second time, which has no
                        // effect on a FileOutputStream.
                        fos.close();

                        pair.setAfter(desFilePath);
                        compressedPairs.add(pair);
                    }
                } catch (Throwable e) {
                    TLog.debug(tag, e.getMessage());
                    // Restarts at the first path with no pair. For example, with 4 paths and a
                    // throw while writing the 3rd, 2 pairs exist, so j starts at 2 and adds the
                    // 3rd and 4th paths unchanged.
                    for (int j = compressedPairs.size() - base; j < imagePaths.size(); ++j) {
                        StringPair rest = new StringPair();
                        rest.setBefore(imagePaths.get(j));
                        compressedPairs.add(rest);
                    }
                } finally {
                    // Runs after normal completion and after the catch alike, so a non-empty run
                    // always posts exactly one callback.
                    if (callback != null) {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCompressed(compressedPairs);
                            }
                        });
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            TLog.e(tag, e.getMessage());
                        }
                    }
                }
            }
        });
    }
}
