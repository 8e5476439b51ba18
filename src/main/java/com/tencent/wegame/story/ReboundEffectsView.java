/*
 * Lets the user drag this FrameLayout's first child up or down and reports the drag as pixel
 * offsets to a ReboundEffectCallback, which does the actual moving. A gesture runs down, move,
 * then up or cancel. The down stores the start y, and each move reports the signed distance from
 * it. The release asks the callback to refresh or auto-scroll when a threshold was passed, or else
 * animates the offset back to zero. dispatchTouchEvent drives this itself unless
 * setNeedDispatch(true) hands events to the normal child dispatch and onTouchEvent. The gesture
 * state in hasUp, firstY and isEndwiseSlide is cleared at the end of each release.
 */
package com.tencent.wegame.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;

public class ReboundEffectsView extends FrameLayout {

    /**
     * May stay null; every call on it is guarded, and without it a release always goes to
     * resetPrinceView.
     */
    ReboundEffectCallback reboundEffectCallback;
    /**
     * Set by a move above the start point and cleared by any move past either threshold; a release
     * while it is set just springs back.
     */
    private boolean isEndwiseSlide;

    /**
     * Both thresholds are compared with the signed raw distance from the touch-down point, where
     * upward is negative.
     */
    private float moveUpThreshold = 0;
    private float moveDownThreshold = 0;
    /**
     * The first child, taken after inflation; while it is null, the gesture handling is off.
     */
    private View mPrinceView;
    private float mVariableY;
    /**
     * Returned from dispatchTouchEvent; it starts true so the first down is claimed and the rest
     * of the gesture keeps arriving.
     */
    private boolean curGestureConsumed = true;
    /**
     * When true, events go through the normal FrameLayout dispatch instead of the gesture code
     * below.
     */
    boolean mNeedDispatch = false;

    public void setMoveDownThreshold(float threshold) {
        moveDownThreshold = threshold;
    }

    /**
     * Expects a negative value, because onActionMove and onActionUp test distance <
     * moveUpThreshold with upward distances negative.
     */
    public void setMoveUpThreshold(float threshold) {
        moveUpThreshold = threshold;
    }

    /**
     * Offsets reach the callback in pixels: moveUp gets the raw signed distance, moveDown gets
     * half of it.
     */
    interface ReboundEffectCallback {
        void moveUp(float distanceY);

        void moveDown(float distanceY);

        void downRefresh();

        void autoScroll();

        void resetView();
    }

    public ReboundEffectsView(Context context) {
        this(context, null);
    }

    public ReboundEffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Example: on a 2000 px tall screen the defaults are -240 px up and 200 px down.
        moveUpThreshold = -0.12f * ScreenUtils.getScreenHeight();
        moveDownThreshold = 0.1f * ScreenUtils.getScreenHeight();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Handles the gesture when events arrive through the normal FrameLayout dispatch, as they
        // do after setNeedDispatch(true).
        if (mPrinceView == null) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    return onActionMove(event);
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onActionUp(event);
                    break;
            }
            return super.onTouchEvent(event);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is tracked; any later children are ignored.
            mPrinceView = getChildAt(0);
        }
    }

    public void setReboundEffectCallback(ReboundEffectCallback mRCallback) {
        this.reboundEffectCallback = mRCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mNeedDispatch) {
            curGestureConsumed = super.dispatchTouchEvent(event);
        } else {
            if (mPrinceView == null) {
                // With no first child to move, the event goes to no child and the stored flag is
                // returned.
                return curGestureConsumed;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onActionDown(event);
                        // The down also reaches the children so they can start a press; the moves
                        // below are kept from them.
                        super.dispatchTouchEvent(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        return onActionMove(event);
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The up or cancel reaches the children only when the finger moved less
                        // than touch slop, so a tap still fires a child's click. Otherwise the
                        // children get a cancel.
                        if (Math.abs(event.getRawY() - firstY) <
                                ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            super.dispatchTouchEvent(event);
                        } else {
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // Runs after the children have had their up or cancel.
                        onActionUp(event);
                        break;
                }
            }
            return curGestureConsumed;
        }
        return curGestureConsumed;
    }

    public void setNeedDispatch(boolean b) {
        mNeedDispatch = b;
    }

    /**
     * Set once the finger goes above its start during a gesture; from then on every move is
     * reported through moveUp, even if the finger returns below the start.
     */
    boolean hasUp = false;
    /**
     * Raw screen y of the down; it is set back to 0 after each release, while lastY keeps the
     * release y for resetPrinceView.
     */
    float firstY = 0;
    float lastY = 0;

    private void onActionDown(MotionEvent event) {
        mVariableY = event.getRawY();
        firstY = mVariableY;
    }

    //手指移动过程中
    private boolean onActionMove(MotionEvent event) {
        // Raw screen y is used, so the distance does not depend on this view's own position.
        float distance = event.getRawY() - firstY;
        if (Math.abs(distance) > 0) {
            if (distance < 0) {
                isEndwiseSlide = true;
                hasUp = true;
            }
            // Example with the defaults on a 2000 px screen: a move to -300 is past -240, so
            // isEndwiseSlide is cleared and the release will call autoScroll.
            if (distance < moveUpThreshold || distance > moveDownThreshold) {
                isEndwiseSlide = false;
            }
        } else {
            // A move with no distance yet goes to the plain View touch handling and reports
            // nothing.
            return super.onTouchEvent(event);
        }
        if (!hasUp && reboundEffectCallback != null && distance > 0) {
            // Downward drag is halved, so the content follows at half the finger's speed; a 300 px
            // drag reports 150.
            distance = distance / 2;
            reboundEffectCallback.moveDown(distance);
        } else {
            if (reboundEffectCallback != null)
                reboundEffectCallback.moveUp(distance);
        }
        mVariableY = event.getRawY();
        return true;
    }

    //松开手指 恢复默认状态
    private void onActionUp(MotionEvent event) {
        lastY = event.getRawY();
        if (isEndwiseSlide) {
            resetPrinceView();
        } else {
            float distance = event.getRawY() - firstY;
            // The halved distance is tested, so with a 200 px threshold the finger must travel
            // more than 400 px before downRefresh.
            if (!hasUp && distance / 2 > moveDownThreshold) {
                if (reboundEffectCallback != null) {
                    reboundEffectCallback.downRefresh();
                } else {
                    resetPrinceView();
                }
            } else {
                // A negative distance past the up threshold, such as -300 against -240, calls
                // autoScroll.
                if (distance < moveUpThreshold) {
                    if (reboundEffectCallback != null) {
                        reboundEffectCallback.autoScroll();
                    } else {
                        resetPrinceView();

                    }
                } else {
                    resetPrinceView();
                }

            }


        }
        isEndwiseSlide = false;
        hasUp = false;
        firstY = 0;
    }


    private void resetPrinceView() {
        // Taken as a final value now, before onActionUp sets firstY to 0.
        final float distance = lastY - firstY;
        if (distance < 0) {
            // The animation serves only as a timer: each frame reports a shrinking offset to the
            // callback, from the release distance down to zero over 100 ms, and the child itself
            // is not transformed.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (reboundEffectCallback != null) {
                        reboundEffectCallback.moveUp(distance * (1 - interpolatedTime));
                    }

                }

            };
            animation.setDuration(100);
            mPrinceView.startAnimation(animation);
        } else {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (reboundEffectCallback != null) {
                        // Halved to match what moveDown received during the drag.
                        reboundEffectCallback.moveDown(distance / 2 * (1 - interpolatedTime));
                    }
                }
            };
            animation.setDuration(100);
            mPrinceView.startAnimation(animation);
        }
        // resetView is called right after the animation starts, not when it ends.
        if (reboundEffectCallback != null) {
            reboundEffectCallback.resetView();
        }
    }

}
