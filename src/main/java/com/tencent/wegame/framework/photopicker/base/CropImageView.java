/*
 * Shows an image behind a translucent mask, with a clear frame whose aspect matches the requested
 * output size, and lets the user pan and pinch-zoom the image under that frame. layoutFrame sizes
 * the frame and sets the starting fit once both a drawable and a view size exist. Touch handling
 * and the scale detector change scale and offsetX/offsetY, and keepCovered clamps them after each
 * change so the image keeps filling the frame. onDraw and getCropImage apply the same mapping, so
 * the exported bitmap matches what is shown inside the frame.
 */
package com.tencent.wegame.framework.photopicker.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image under a fixed crop frame, centred in the view, with the aspect of the requested
 * crop size. The image is dragged and pinched under the frame; it always covers the frame.
 * getCropImage() returns the part under the frame.
 */
public class CropImageView extends View {
    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;

    /**
     * In view pixels; stays empty until layoutFrame has a drawable, a non-zero view size and a
     * positive crop size.
     */
    private final RectF frame = new RectF();
    /**
     * View pixels per drawable pixel; offsetX/offsetY are where the drawable's top-left corner
     * lands in the view.
     */
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                float newScale = scale * detector.getScaleFactor();
                // Keeps the image point under the pinch focus fixed. E.g. offsetX 0, scale 1,
                // focus 100 and factor 2 give offsetX = 100 - 100 * 2 = -100, and that point is
                // then drawn at -100 + 100 * 2 = 100.
                offsetX = focusX - (focusX - offsetX) * newScale / scale;
                offsetY = focusY - (focusY - offsetY) * newScale / scale;
                scale = newScale;
                keepCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * @param cropWidth  width of the cropped image in pixels
     * @param cropHeight height of the cropped image in pixels
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // Recomputing here resets any earlier pan and zoom; onSizeChanged covers the case where
        // the view has no size yet.
        layoutFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w == 0 || h == 0 || cropWidth <= 0 || cropHeight <= 0) {
            return;
        }
        // Largest frame with the crop aspect inside 90% of each view side. E.g. view 1000x2000 and
        // crop 400x300: fit = min(2.25, 6) = 2.25, frame 900x675 centred at (500, 1000).
        float fit = Math.min(w * 0.9f / cropWidth, h * 0.9f / cropHeight);
        float fw = cropWidth * fit;
        float fh = cropHeight * fit;
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        // A drawable with no intrinsic size reports -1; the floor of 1 keeps the divisions below
        // from failing.
        int dw = Math.max(drawable.getIntrinsicWidth(), 1);
        int dh = Math.max(drawable.getIntrinsicHeight(), 1);
        // At these bounds one drawable pixel is one canvas unit, so scale and offset alone place
        // it; keepCovered reads these bounds.
        drawable.setBounds(0, 0, dw, dh);
        // Smallest scale that covers the frame on both axes: a 1200x800 image gets max(0.75,
        // 0.84375), i.e. 1012.5x675, with offsetX -6.25.
        scale = Math.max(fw / dw, fh / dh);
        offsetX = frame.centerX() - dw * scale / 2;
        offsetY = frame.centerY() - dh * scale / 2;
    }

    private void keepCovered() {
        int dw = drawable.getBounds().width();
        int dh = drawable.getBounds().height();
        // Scale is raised first because the offset limits below depend on it.
        scale = Math.max(scale, Math.max(frame.width() / dw, frame.height() / dh));
        // With the example above offsetX stays within [-62.5, 50], so neither image edge moves
        // inside the frame.
        offsetX = Math.min(frame.left, Math.max(frame.right - dw * scale, offsetX));
        offsetY = Math.min(frame.top, Math.max(frame.bottom - dh * scale, offsetY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null) {
            return false;
        }
        // The detector sees each event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    keepCovered();
                    invalidate();
                }
                // Updated even without a drag, so the first move after a pinch starts from the
                // current finger and does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-bases the drag on a finger still down: if pointer index 0 lifted, index 1 is
                // used, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
        // The side bands cover only the frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The image under the frame, at the crop size given to setDrawable.
     */
    public Bitmap getCropImage() {
        if (drawable == null || frame.width() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float toCrop = cropWidth / frame.width();
        canvas.scale(toCrop, toCrop);
        // Steps apply to the drawing in reverse: scale the drawable, shift frame.left/top to 0,
        // then shrink by toCrop, e.g. 400 / 900 for the frame above.
        canvas.translate(offsetX - frame.left, offsetY - frame.top);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        return bitmap;
    }
}
