/*
 * Extends NestedScrollView with a scroll state of idle, touch scroll or fling, which it reports to
 * registered listeners along with scroll positions. A touch move marks the view as touch
 * scrolling. Releasing or cancelling a touch starts a runnable on a handler that polls the scroll
 * position every 50 ms. The runnable reports fling while the position keeps changing and idle once
 * two polls in a row see the same position.
 */
package com.tencent.wegame.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 嵌套滑动扩展
 * 相比原来NestedScrollView增加了ScrollStateChanged的回调，需要开发者添加OnScrollListener
 */
public class NestedScrollViewExt extends NestedScrollView {
    private Handler mHandler = new Handler();
    /**
     * Sentinel starting values, so the first poll is unlikely to match the current offset.
     */
    private int currentX = -9999999;
    private int currentY = -9999999;
    private ScrollState scrollState = ScrollState.IDLE;
    private List<OnScrollListener> onScrollListenerList = new ArrayList<OnScrollListener>();

    public NestedScrollViewExt(@NonNull Context context) {
        super(context);
    }

    public NestedScrollViewExt(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewExt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void addOnScrollListener(OnScrollListener onScrollListener) {
        // A listener that is already present (compared with equals) is not added again, so each
        // listener is notified once per report.
        if (!onScrollListenerList.contains(onScrollListener)) {
            onScrollListenerList.add(onScrollListener);
        }
    }

    public void removeOnScrollListener(OnScrollListener onScrollListener) {
        onScrollListenerList.remove(onScrollListener);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollState != ScrollState.TOUCH_SCROLL) {
                    scrollState = ScrollState.TOUCH_SCROLL;
                    reportonScrollStateChanged();
                }
                // A new drag cancels any polling left over from an earlier release, so fling
                // detection does not run during the drag.
                mHandler.removeCallbacks(scrollRunnable);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.post(scrollRunnable);
                break;
        }
        // Reported on every touch event before super handles it, so the positions passed are those
        // from before this event's scrolling.
        reportonScrolled();
        return super.onTouchEvent(ev);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: a release at scrollY 300 after a last record of 120 reports FLING and
            // records 300; a poll 50 ms later at 420 records 420; the next poll, still at 420,
            // reports IDLE and stops.
            if (getScrollX() == currentX && getScrollY() == currentY) {
                if (scrollState != ScrollState.IDLE) {
                    scrollState = ScrollState.IDLE;
                    reportonScrollStateChanged();
                }
                mHandler.removeCallbacks(this);
                return;
            }

            if (scrollState != ScrollState.FLING) {
                scrollState = ScrollState.FLING;
                reportonScrollStateChanged();
            }
            currentX = getScrollX();
            currentY = getScrollY();
            reportonScrolled();
            mHandler.postDelayed(this, 50);

        }
    };

    private void reportonScrollStateChanged() {
        for (OnScrollListener onScrollListener : onScrollListenerList) {
            if (onScrollListener != null)
                onScrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    private void reportonScrolled() {
        for (OnScrollListener onScrollListener : onScrollListenerList) {
            if (onScrollListener != null)
                onScrollListener.onScrolled(this, getScrollX(), getScrollY());
        }
    }


    public interface OnScrollListener {

        void onScrolled(NestedScrollViewExt nestedScrollView, int getScrollX, int getScrollY);

        void onScrollStateChanged(NestedScrollViewExt nestedScrollView, ScrollState scrollState);
    }


    public static enum ScrollState {
        IDLE, TOUCH_SCROLL, FLING,
    }

}
