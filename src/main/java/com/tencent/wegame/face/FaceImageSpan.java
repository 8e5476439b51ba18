/*
 * Renders a face bitmap inline in text as a square sized to the line's font height, centred
 * vertically on the text instead of resting on the baseline. getSize copies the font metrics into
 * the line and fixes the square's side on its first call; draw then shifts the canvas so the
 * square is centred, and drawFace scales the bitmap into it.
 */
package com.tencent.wegame.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image Span for system face package.
 */
public class FaceImageSpan extends ImageSpan {

    /**
     * Side of the square in pixels, taken from the first measured metrics as bottom minus top;
     * zero means not measured yet, and draw relies on getSize having set it.
     */
    private int faceSize;

    // 强制将字符中心与图片居中对齐，而不是底部对齐
    private Paint.FontMetricsInt fontMetricsInt;

    private Rect des = new Rect();

    /**
     * A zero or negative id falls back to R.drawable.smiley_0, so a missing id still yields a
     * drawable.
     */
    private static Drawable faceDrawable(Context context, int resId) {
        if (resId <= 0) {
            resId = R.drawable.smiley_0;
        }
        return context.getResources().getDrawable(resId);
    }

    public FaceImageSpan(Drawable drawable) {
        super(drawable);
    }

    public FaceImageSpan(Context context, int resId) {
        this(faceDrawable(context, resId));
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Metrics come from the first paint passed in and are reused after that; copying them into
        // fm keeps the line as tall as plain text.
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fontMetricsInt);
        }
        if (fm != null) {
            fm.descent = fontMetricsInt.descent;
            fm.bottom = fontMetricsInt.bottom;
            fm.ascent = fontMetricsInt.ascent;
            fm.top = fontMetricsInt.top;
            fm.leading = fontMetricsInt.leading;
        }
        if (faceSize == 0) {
            faceSize = Math.abs(fontMetricsInt.bottom - fontMetricsInt.top);
        }
        return faceSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        Paint.FontMetricsInt fmp = paint.getFontMetricsInt();
        // Text centre is the midpoint of baseline+ascent and baseline+descent, using integer
        // division; e.g. y=40, ascent=-30, descent=8 gives (8+40+40-30)/2=29, and with faceSize 38
        // the square's top lands at 10.
        canvas.translate(x, (fmp.descent + y + y + fmp.ascent) / 2 - faceSize  / 2);//居中绘制
        drawFace(canvas);
        canvas.restore();
    }

    private void drawFace(Canvas canvas) {
        Drawable d = getDrawable();
        // Only BitmapDrawable content is drawn; any other drawable leaves the span's space blank.
        if (!(d instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        des.set(0, 0, faceSize, faceSize);
        canvas.drawBitmap(bitmap, null, des, null);
    }
}
