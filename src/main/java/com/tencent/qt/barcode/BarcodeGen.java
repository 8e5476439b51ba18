package com.tencent.qt.barcode;

import android.graphics.Bitmap;

/**
 * Draws a QR code of a text.
 */
public interface BarcodeGen {

    /**
     * @param margin   quiet zone around the code, in modules
     * @param color    colour of the dark modules, 0 for black
     * @param charset  character set of the text
     * @param bgColor  colour of the light modules
     */
    Bitmap genBarcode(String contents, int width, int height, int margin, int color, String charset, int bgColor);

    class Factory {
        private static final BarcodeGen INSTANCE = new BarcodeGenImpl();

        public static BarcodeGen get() {
            return INSTANCE;
        }
    }
}
