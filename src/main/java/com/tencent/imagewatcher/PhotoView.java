/*
 * Keeps two matrices and draws their product. baseMatrix fits the drawable centred in the view,
 * and suppMatrix holds everything the user or an animation adds on top. Touch events go through a
 * scale detector and a gesture detector that edit suppMatrix, and each edit ends in applyMatrix.
 * animate interpolates suppMatrix between a matrix built from a ViewInfo rect and the current one.
 */
package com.tencent.imagewatcher;

import android.animation.ValueAnimator;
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
 * Image view of the watcher: once enabled it zooms with two fingers, pans with one and toggles
 * double size on a double tap (two-finger rotation once rotation is enabled); animFrom and animTo
 * move the image between a thumbnail's place on screen (a ViewInfo) and its fitted place here.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    ViewInfo mFromInfo;
    private boolean enabled;
    private boolean rotateEnabled;
    private int animaDuring = 300;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds user zoom, pan and rotation and the animation state, applied after baseMatrix in view
     * coordinates; identity means the plain fitted image.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Angle of the previous two-finger event, in degrees; NaN means there is none, so the first
     * event of a rotation only records the angle.
     */
    private float lastAngle = Float.NaN;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This goes to super because this class's own setScaleType ignores every call; the matrix
        // scale type is what lets setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Caps zoom at MAX_SCALE: at scale 2.5 a factor of 1.4 would give 3.5, so it
                // becomes 3 / 2.5 = 1.2; there is no lower bound.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only works while zoomed in; the distances are the previous position
                // minus the current one, hence the negation.
                if (currentScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At scale 1 the image doubles around the tap point; once zoomed in, the reset
                // returns to the fitted image and drops pan and rotation too.
                float target = currentScale() > 1f ? 1f : 2f;
                float factor = target / currentScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                if (target == 1f) {
                    suppMatrix.reset();
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void enableRotate() {
        rotateEnabled = true;
    }

    public void setAnimaDuring(int during) {
        animaDuring = during;
    }

    /**
     * True once a drawable is shown at a laid-out size.
     */
    public boolean isInit() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // images are always fitted centred through the matrix
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before this class's field initializers run, while
        // suppMatrix is still null.
        if (suppMatrix != null) {
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        // Rotation turns by the change in angle of the line between the two pointers, around their
        // midpoint; any other pointer count clears lastAngle so the next rotation does not jump.
        if (rotateEnabled && event.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastAngle)) {
                suppMatrix.postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                applyMatrix();
            }
            lastAngle = angle;
        } else {
            lastAngle = Float.NaN;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Animates from the given thumbnail place to the fitted image; the place is kept for animTo.
     */
    public void animFrom(ViewInfo info) {
        mFromInfo = info;
        if (info == null || !isInit()) {
            return;
        }
        // The animation starts at once from the thumbnail place and ends at whatever suppMatrix
        // held.
        final Matrix from = matrixFor(info);
        final Matrix to = new Matrix(suppMatrix);
        animate(from, to, null);
    }

    /**
     * Animates the image back to the given thumbnail place, then runs completion.
     */
    public void animTo(ViewInfo info, Runnable completion) {
        if (info == null || !isInit()) {
            if (completion != null) {
                completion.run();
            }
            return;
        }
        animate(new Matrix(suppMatrix), matrixFor(info), completion);
    }

    private void animate(final Matrix from, final Matrix to, final Runnable completion) {
        final float[] a = new float[9];
        final float[] b = new float[9];
        from.getValues(a);
        to.getValues(b);
        final float[] v = new float[9];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animaDuring);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Each of the nine matrix values moves linearly by the animator's fraction;
                // completion runs on the frame whose fraction reaches 1.
                for (int i = 0; i < 9; i++) {
                    v[i] = a[i] + (b[i] - a[i]) * f;
                }
                suppMatrix.setValues(v);
                applyMatrix();
                if (f >= 1f && completion != null) {
                    completion.run();
                }
            }
        });
        animator.start();
    }

    /**
     * The support matrix that puts the fitted image onto the info's screen rect.
     */
    private Matrix matrixFor(ViewInfo info) {
        // The drawable's bounds mapped by baseMatrix give where the fitted image sits in the view.
        RectF fitted = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        baseMatrix.mapRect(fitted);
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF target = new RectF(info.mRect);
        target.offset(-location[0], -location[1]);
        Matrix m = new Matrix();
        m.setRectToRect(fitted, target, Matrix.ScaleToFit.CENTER);
        return m;
    }

    private float currentScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Length of the transformed x axis, so rotation does not change it: rotated 90 degrees at
        // scale 2, scaleX is 0 and skewY is 2, which gives 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Without a laid-out size or an intrinsic width there is nothing to fit; the matrix is
        // built later, from onSizeChanged or setImageDrawable.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        // Base first and supp after, so gestures act on the already fitted image in view
        // coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
