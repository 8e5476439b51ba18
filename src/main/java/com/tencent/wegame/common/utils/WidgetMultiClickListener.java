package com.tencent.wegame.common.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells taps that follow each other quickly on one view: from the second tap
 * within the interval on, onMultiTouch hears the count.
 */
public abstract class WidgetMultiClickListener implements View.OnTouchListener {

    private static final long MULTI_TOUCH_INTERVAL_MS = 400;

    private long lastDownTime;

    private int touchCount;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = SystemClock.uptimeMillis();
            touchCount = now - lastDownTime <= MULTI_TOUCH_INTERVAL_MS ? touchCount + 1 : 1;
            lastDownTime = now;
            if (touchCount >= 2) {
                onMultiTouch(v, event, touchCount);
            }
        }
        return false;
    }

    public abstract void onMultiTouch(View v, MotionEvent event, int touchCount);
}
