/*
 * Wraps the activity's content in a SwipeLayout whose ViewDragHelper moves the content only when a
 * drag begins at the tracked edge. layout stays null until onActivityCreate, so onPostCreate,
 * which moves the decor's first child into it, depends on that order. On release the content
 * settles back to 0 or fully off screen, and reaching the full width finishes the activity.
 */
package com.tencent.wegame.common.ui.swipe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe back: a drag from the screen's edge slides the activity's content aside and, once past a
 * third of the width (or flung), finishes the activity. Call onActivityCreate in onCreate before
 * the content is laid out, then onPostCreate.
 */
public class SwipeHelper {

    private final Activity activity;
    private SwipeLayout layout;
    private int edge = ViewDragHelper.EDGE_LEFT;

    public SwipeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The window shows what lies under it while the content slides.
     */
    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout = new SwipeLayout(activity);
    }

    /**
     * Moves the decor view's content into the swipe layout.
     */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is taken as the whole content view.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout);
        layout.content = content;
        // Applied here because the layout exists only now; an edge set earlier through
        // setSwipeEdge waits in the field until then.
        layout.dragHelper.setEdgeTrackingEnabled(edge);
    }

    /**
     * The edge the drag starts from: ViewDragHelper.EDGE_LEFT (1), EDGE_RIGHT (2), ...
     */
    public void setSwipeEdge(int edge) {
        this.edge = edge;
        if (layout != null) {
            layout.dragHelper.setEdgeTrackingEnabled(edge);
        }
    }

    private class SwipeLayout extends FrameLayout {
        final ViewDragHelper dragHelper;
        View content;

        SwipeLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(@NonNull View child, int pointerId) {
                    // Refusing ordinary captures means only drags from the edge move the content;
                    // other touches reach the children.
                    return false;
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    if (content != null) {
                        dragHelper.captureChildView(content, pointerId);
                    }
                }

                @Override
                public int getViewHorizontalDragRange(@NonNull View child) {
                    // A non-zero range lets the helper take over horizontal drags that begin on
                    // clickable children.
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                    // Only exactly EDGE_RIGHT keeps left between -width and 0; any other edge
                    // value keeps it between 0 and width.
                    return edge == ViewDragHelper.EDGE_RIGHT ? Math.min(0, Math.max(left, -getWidth()))
                            : Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                    int left = Math.abs(child.getLeft());
                    float out = child.getLeft() < 0 ? -xvel : xvel;
                    float fling = dragHelper.getMinVelocity() * 10;
                    // Speed outward beyond ten times the minimum fling closes at any distance, a
                    // fling back inward always reopens, else over a third of the width closes: at
                    // width 1080, left 400 at rest closes, as 400 > 360.
                    boolean close = out > fling || (out >= -fling && left > getWidth() / 3);
                    int target = close ? (child.getLeft() < 0 ? -getWidth() : getWidth()) : 0;
                    dragHelper.settleCapturedViewAt(target, 0);
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                    // isFinishing stops repeated finish calls as later positions arrive; no exit
                    // transition plays, since the content has already slid away.
                    if (Math.abs(left) >= getWidth() && !activity.isFinishing()) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming here, so the drag can follow it.
            return true;
        }

        @Override
        public void computeScroll() {
            // Each frame moves the settle on and asks for another until the content comes to rest.
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }
    }
}
