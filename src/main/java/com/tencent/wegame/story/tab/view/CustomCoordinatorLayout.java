/*
 * CoordinatorLayout that notifies one optional listener each time it is asked whether to intercept
 * a touch event. It then decides exactly as the base class does.
 */
package com.tencent.wegame.story.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    public void setOnInterceptTouchListener(OnInterceptTouchListener mListener) {
        this.mListener = mListener;
    }

    public interface OnInterceptTouchListener {
        void onIntercept();
    }

    private OnInterceptTouchListener mListener;

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            // Fires for every event that reaches interception, not only those the layout ends up
            // intercepting. The listener receives neither the event nor the result.
            mListener.onIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

}
