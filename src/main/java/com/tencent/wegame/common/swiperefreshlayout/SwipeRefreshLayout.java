package com.tencent.wegame.common.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-down refresh of the app's tabs: the support library's SwipeRefreshLayout with the
 * circle's size and its end position set in pixels.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The circle's diameter: the large circle (56 dp) from its size up, else the default (40 dp).
     */
    public void setCircleDiameterSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        setSize(size >= 56 * density ? LARGE : DEFAULT);
    }

    /**
     * Where the circle comes to rest while refreshing, in pixels from the top.
     */
    public void setProgressViewOffsetEnd(int end) {
        setProgressViewEndTarget(false, end);
    }
}
