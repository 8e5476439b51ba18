/*
 * Lets a container hand vertical drags to a sibling Target view ahead of its own children. The
 * host ViewGroup builds the helper from its layout attributes and calls findTarget once its
 * children exist. It then routes onInterceptTouchEvent to interceptTouchEvent and onTouchEvent to
 * forwardTouchEvent. On DOWN the start point is recorded and the target's consumed flag is reset;
 * a later vertical MOVE beyond touch slop sends the target a synthetic DOWN and steals the
 * gesture, and after that each event is forwarded to the target. Without a found target both
 * methods return false.
 */
package com.tencent.localdslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.localdslistframework.R;

/**
 * 在xml布局中使用的时候, 把SubDsList对应的view用此类中的View包裹起来, 需要同层级view中需要有一个对应的Target控件
 */
public class FloatingHeaderScrollPriorityHelper {

    private final Context context;
    private final AttributeSet attributes;
    private final ViewGroup parentView;

    /**
     * Read from the target_view_id attribute; stays 0 when attributes are null or the attribute is
     * missing.
     */
    private int targetViewId;
    private Target target;

    private int touchSlop;
    /**
     * Start point of the current gesture, set on DOWN and measured against on each MOVE.
     */
    private float downX;
    private float downY;

    public FloatingHeaderScrollPriorityHelper(Context context, AttributeSet attributes, ViewGroup parentView) {
        this.context = context;
        this.attributes = attributes;
        this.parentView = parentView;

        if (attributes != null) {
            TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.FloatingHeaderScrollPriorityHelper);
            targetViewId = a.getResourceId(R.styleable.FloatingHeaderScrollPriorityHelper_target_view_id, 0);
            a.recycle();
        }
        // Scaled distance a finger must travel before a move counts as a drag; it is compared with
        // the vertical offset below.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Call after the parent's children are inflated; if the id finds no view, or a view that is
     * not a Target, target keeps its previous value, which is null on the first call.
     */
    public void findTarget() {
        View view = parentView.findViewById(targetViewId);
        if (view instanceof Target) {
            target = (Target) view;
        }
    }

    public Boolean interceptTouchEvent(MotionEvent ev) {
        if (target == null) {
            return false;
        }

        MotionEvent event;
        int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();

        // Only a MOVE that hands a vertical drag to the target returns true; DOWN, other moves,
        // UP, CANCEL and other actions return false.
        boolean intercept = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                // Clears the target's flag so each new gesture is judged afresh.
                target.resetCurGestureConsumed();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24 px, a move of dx 5 and dy 30 intercepts, while dx 40
                // and dy 30 or dx 2 and dy 20 does not.
                float dx = Math.abs(downX - x);
                float dy = Math.abs(downY - y);

                // a vertical drag not yet consumed by the target starts a new gesture on it
                if (dy > dx && dy > touchSlop) {
                    if (!target.isCurGestureConsumed()) {
                        // Copies the MOVE as a DOWN at the current point so the target starts its
                        // gesture here; the copy comes from obtain's pool and is recycled right
                        // after dispatch.
                        event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_DOWN);

                        target.dispatchTouchEvent(event);
                        event.recycle();

                        intercept = true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                intercept = false;
                break;
        }
        return intercept;
    }

    /**
     * After interception, the host's onTouchEvent sends the rest of the gesture here; events go to
     * the target with coordinates unchanged and are claimed by returning true.
     */
    public Boolean forwardTouchEvent(MotionEvent event) {
        if (target == null) {
            return false;
        }

        target.dispatchTouchEvent(event);

        return true;
    }

    /**
     * Implemented by the view that should win vertical drags; while isCurGestureConsumed returns
     * true, MOVE events are not taken from the host's children.
     */
    public interface Target {

        void resetCurGestureConsumed();

        boolean isCurGestureConsumed();

        boolean dispatchTouchEvent(MotionEvent ev);
    }
}
