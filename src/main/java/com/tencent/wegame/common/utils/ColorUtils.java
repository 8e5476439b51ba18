package com.tencent.wegame.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours of pictures and colour strings of the servers.
 */
public class ColorUtils {

    /**
     * The darkest colour of the picture scaled to 4x4 pixels, as a theme colour taken from a
     * cover; black for no picture.
     */
    public static int getBitmapDeepColorFor4x4(Bitmap bitmap) {
        if (bitmap == null) {
            return Color.BLACK;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 4, 4, true);
        int deepest = Color.WHITE;
        int deepestLum = Integer.MAX_VALUE;
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                int c = small.getPixel(x, y);
                int lum = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114;
                if (lum < deepestLum) {
                    deepestLum = lum;
                    deepest = c;
                }
            }
        }
        return deepest | 0xFF000000;
    }

    /** color as "#AARRGGBB". */
    public static String int2ArgbString(int color) {
        return String.format("#%08X", color);
    }

    /** A "#RRGGBB" or "#AARRGGBB" string as a colour; black when it does not parse. */
    public static int string2Int(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
