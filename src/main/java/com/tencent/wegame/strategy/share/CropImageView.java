/*
 * Draws its image centre-cropped, but when the scaled image is taller than the content area it
 * shifts the image so the top or the bottom edge stays visible. onDraw paints twice: first clipped
 * to the bottom two pixels of the view with no shift, then again translated by the computed
 * offset. setCropBottom chooses which edge is kept.
 */
package com.tencent.wegame.strategy.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    /**
     * True keeps the top edge and crops the bottom; false keeps the bottom edge and crops the top.
     */
    private boolean cropBottom = true;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCropBottom(boolean crop) {
        cropBottom = crop;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        canvas.save();
        int width = getWidth();
        canvas.clipRect(0, height - 2, width, height);
        super.onDraw(canvas);
        canvas.restore();
        boolean needRestore = false;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            float rectWidth = rect.width();
            float rectHeight = rect.height();
            float canvasWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float canvasHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Height of the drawable once it is scaled to the content width. Example: content
            // 300x200 and bounds 100x100 give 300, so the overflow is 100 and dy is -50. With
            // cropBottom that flips to 50, and the one-pixel lift below makes it 49.
            rectHeight = canvasWidth * rectHeight / rectWidth;
            float dy = 0;
            if (rectHeight > canvasHeight) {
                dy = (canvasHeight - rectHeight) * 0.5f;
                if (cropBottom) {
                    dy = -dy;
                }
            }
            dy -= 1;
            canvas.save();
            canvas.translate(0, dy);
            needRestore = true;
        }
        super.onDraw(canvas);
        if (needRestore) {
            canvas.restore();
        }
    }
}
