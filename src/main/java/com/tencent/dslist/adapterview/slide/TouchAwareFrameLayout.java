/*
 * Reports touch gestures that the views inside this frame consumed. dispatchTouchEvent lets
 * children and the frame handle each event first. Only when that handling returns true does it
 * tell a listener about DOWN, UP and CANCEL. The listener slot is never null, because a no-op
 * adapter stands in when none is set.
 */
package com.tencent.dslist.adapterview.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchAwareFrameLayout extends FrameLayout {
    private static final String TAG = "TouchAwareFrameLayout";

    private ConsumedGestureListener gestureListener;


    public TouchAwareFrameLayout(@NonNull Context context) {
        super(context);
        gestureListener = new ConsumedGestureListenerAdapter();
    }

    public TouchAwareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureListener = new ConsumedGestureListenerAdapter();
    }

    public void setConsumedGestureListener(ConsumedGestureListenerAdapter listener) {
        // Null resets the listener to a no-op adapter so dispatchTouchEvent can call it without
        // checks.
        gestureListener = listener == null ? new ConsumedGestureListenerAdapter() : listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first; its result decides whether callbacks fire and is returned
        // unchanged, so touch handling itself is not altered.
        boolean consumed = super.dispatchTouchEvent(ev);

        Log.v(TAG, String.format("ev=%s consumed=%s", ev.getActionMasked(), consumed));

        if (consumed) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    gestureListener.onConsumedGestureDown();
                    break;
                case MotionEvent.ACTION_UP:
                    gestureListener.onConsumedGestureUp();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    gestureListener.onConsumedGestureCancel();
                    break;
                // MOVE and other actions fire no callback.
                default:
                    break;
            }
        }
        return consumed;
    }
}
