/*
 * Floating header built on a single view: it reports the view's height, or a fixed height when one
 * is given, and moves the view upward by the scroll offset, capped at a maximum. When the height
 * is not fixed, a layout listener watches the view and notifies height listeners whenever the
 * measured height differs from the cached one.
 */
package com.handmark.pulltorefresh.floating_header;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 封装常用的悬浮头部，头部一般为某个view
 * 如有特殊需求可以自定义
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewFloatingHeader extends BaseFloatingHeader {

    private int maxOffset;
    /**
     * A value above 0 overrides the measured height and turns off layout watching.
     */
    private int fixedHeight;//是否定高
    private View headerView;
    private int cachedHeight;

    public ViewFloatingHeader(View headerView) {
        this(headerView, 0);
    }

    public ViewFloatingHeader(View headerView, int maxOffset) {
        this(headerView, maxOffset, 0);
    }

    /**
     * A null view leaves every field at 0 or null, so the height reads 0 and offsets are ignored.
     */
    public ViewFloatingHeader(View headerView, int maxOffset, int fixedHeight) {
        if (headerView != null) {
            this.headerView = headerView;
            this.maxOffset = maxOffset;
            this.fixedHeight = fixedHeight;
            // Before the first layout this is usually 0, so the first layout that gives a real
            // height fires a change notification.
            this.cachedHeight = headerView.getHeight();
            if (fixedHeight <= 0) {
                ViewTreeObserver vto = headerView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int newHeight = getHeaderHeight();
                        if (cachedHeight != newHeight) {
                            cachedHeight = newHeight;
                            notifyHeaderHeightChanged();
                        }

                    }
                });
            }
        }
    }

    @Override
    public int getHeaderHeight() {
        // For example, fixedHeight 120 always reports 120; fixedHeight 0 reports the view's
        // current measured height.
        if (fixedHeight > 0) {
            return fixedHeight;
        } else {
            return headerView != null ? headerView.getHeight() : 0;
        }
    }

    @Override
    public void setScrollOffset(int offset) {
        // A maxOffset of 0 or less means no cap; with maxOffset 100, an offset of 150 moves the
        // view to y = -100, so at most 100 pixels of the header slide away.
        if (maxOffset > 0 && offset > maxOffset) {
            offset = maxOffset;
        }
        if (headerView != null) {
            // setY needs API 11, which the TargetApi annotation marks.
            headerView.setY(-offset);
        }
    }
}
