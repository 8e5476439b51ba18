package com.tencent.wegame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.rtmp.TXLog;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 不把整个bitmap加载到内存，只扫描读取图片尺寸。
     *
     * @param picturePath
     * @return int[0] = width = outWidth; int[1] = height = outHeight;
     */
    public static int[] getImageSize(String picturePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and fills only outWidth and
        // outHeight. A null bitmap is therefore normal, and the sizes are -1 when the file cannot
        // be decoded.
        opts.inJustDecodeBounds = true;

        try {
            bitmap = BitmapFactory.decodeFile(picturePath, opts);

            int[] size;
            size = new int[]{opts.outWidth, opts.outHeight};
            return size;
        } catch (Throwable e) {
            TXLog.e("TCVdieo BitmapUtils", e.getMessage());
            if (null == bitmap) {
                TXLog.e("TCVdieo BitmapUtils", "===");
            }
        }

        // Reached only when an exception is thrown.
        return null;
    }

    /**
     * JPEG bytes of bitmap, the quality lowered step by step until they fit in maxSize; null when
     * even the lowest quality is larger.
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int quality = 100; quality > 0; quality -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxSize) {
                return out.toByteArray();
            }
        }
        return null;
    }
}
