/*
 * Shows one picture fitted into the view and lets the user zoom it from 1x to 4x by pinch or
 * double tap, then pan it while zoomed; single taps and long presses are passed on. baseMatrix
 * fits the drawable into the view, and userMatrix holds zoom and pan in view pixels. Every gesture
 * changes only userMatrix and then calls applyMatrix, which clamps the pan and draws base followed
 * by user. A new drawable drops the zoom and refits, while a new view size refits the base only.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the gallery that the user zooms (pinch, double tap) and pans; a single tap goes to
 * the single-tap listener.
 */
public class ImageViewTouch extends ImageView {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan in view pixels; its scale is what getScale reports.
     */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, a double tap resets to the fitted picture; at fit it zooms 2x
                // around the tap point.
                if (getScale() > 1f) {
                    userMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // GestureDetector's distances are the previous position minus the current one,
                    // so they are negated to move the picture with the finger; applyMatrix then
                    // stops the pan at the edges.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    /** The zoom over the fitted picture, 1 when not zoomed. */
    public float getScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        userMatrix.reset();
        fitBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A drawable set before layout got an identity base because width and height were 0; this
        // refits it.
        fitBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** True when the zoomed picture still has room to pan the way of direction (< 0 left). */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScale() <= 1f) {
            return false;
        }
        RectF rect = displayRect();
        if (rect == null) {
            return false;
        }
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at scale 3 a factor of 2 clamps to target 4, so the matrix scales by 4/3 around
        // the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private void fitBase() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // Without a drawable, a measured view or a positive intrinsic size, the base stays
        // identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view, then shows base and user matrices together. */
    private void applyMatrix() {
        // At or below fit any leftover pan is dropped, so the unzoomed picture sits where
        // baseMatrix puts it.
        if (getScale() <= 1f) {
            userMatrix.reset();
        }
        RectF rect = displayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // On each axis, a picture no wider than the view is centred, and a wider one is pulled
            // back so no edge gap shows. Example: in a 1080 view, rect 50..850 gives dx =
            // (1080-800)/2 - 50 = 90, and rect 100..2260 gives dx = -100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    private RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the base and then the user matrix, giving
        // where the picture lies in view pixels; null when there is no drawable.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(userMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }
}
