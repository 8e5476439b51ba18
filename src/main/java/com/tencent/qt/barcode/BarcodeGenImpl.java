/*
 * Renders text as a QR code bitmap. genBarcode delegates to encodeAsBitmap, which asks ZXing's
 * QRCodeWriter for a BitMatrix with the given charset and margin hints. It then paints each module
 * in the dark colour or bgColor into an ARGB_8888 bitmap.
 */
package com.tencent.qt.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.common.log.TLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes through ZXing.
 */
public class BarcodeGenImpl implements BarcodeGen {
    private static final String TAG = "BarcodeGenImpl";

    @Override
    public Bitmap genBarcode(String contents, int width, int height, int margin, int color, String charset, int bgColor) {
        return encodeAsBitmap(contents, width, height, margin, color, charset, bgColor);
    }

    /**
     * Returns null for empty contents or when the text does not fit a QR code.
     */
    public Bitmap encodeAsBitmap(String contents, int width, int height, int margin, int color, String charset, int bgColor) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            TLog.e(TAG, "encode failed", e);
            return null;
        }
        // A color of 0 is fully transparent in ARGB, so 0 is taken to mean opaque Color.BLACK.
        // bgColor gets no such mapping, so a bgColor of 0 gives a transparent background.
        int dark = color == 0 ? Color.BLACK : color;
        // Uses the matrix's own size, which can exceed the requested width and height when the
        // code needs more room.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The index is row-major: with w = 200, module (x=3, y=2) lands at 2*200+3 = 403.
                pixels[y * w + x] = matrix.get(x, y) ? dark : bgColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
