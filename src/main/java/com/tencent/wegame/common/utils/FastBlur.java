package com.tencent.wegame.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurred backgrounds: the bitmap, scaled down by scale, is box-blurred with radius and set as the
 * view's background.
 */
public class FastBlur {

    public static void blur(Context context, Bitmap bitmap, View view, float radius, float scale) {
        if (bitmap == null || view == null) {
            return;
        }
        int width = Math.max(1, (int) (bitmap.getWidth() / Math.max(1f, scale)));
        int height = Math.max(1, (int) (bitmap.getHeight() / Math.max(1f, scale)));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        boxBlur(small, Math.max(1, (int) (radius / Math.max(1f, scale))));
        view.setBackground(new BitmapDrawable(context.getResources(), small));
    }

    /** Two passes (rows, then columns) of a box filter of the given radius, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, radius, 1, w);
        pass(tmp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Blurs lines of length len (count lines), step between pixels and lineStep between lines. */
    private static void pass(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
