/*
 * Pages through the gallery's images. On a horizontal drag it first asks any ImageViewTouch under
 * the finger whether it can still pan that way, so a zoomed picture pans until its edge is reached
 * before the page turns. Page selection is passed on through a one-method listener.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager of the gallery's images: it lets a zoomed ImageViewTouch pan before it turns the page,
 * and tells the page selected.
 */
public class ImageTouchViewPager extends ViewPager {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public ImageTouchViewPager(Context context) {
        super(context);
    }

    public ImageTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another page-change listener, and earlier ones keep firing.
     */
    public void setOnPageSelectedListener(final OnPageSelectedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
