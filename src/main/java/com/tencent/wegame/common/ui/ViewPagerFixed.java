package com.tencent.wegame.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;

/**
 * ViewPager that survives the platform's "pointerIndex out of range" error of multi-touch: such
 * an event is dropped instead of crashing the app.
 */
public class ViewPagerFixed extends ViewPager {

    private static final String TAG = "ViewPagerFixed";

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "onTouchEvent: " + e);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "onInterceptTouchEvent: " + e);
            return false;
        }
    }
}
