/*
 * Works around the grid keeping a single scroll listener: the constructor installs one forwarding
 * listener on the superclass, while setDefaultOnScrollListener and the overridden
 * setOnScrollListener only fill the two fields it reads on each event.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * The header and footer grid, with a default scroll listener that stays beside the one set by
 * setOnScrollListener.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    private OnScrollListener defaultOnScrollListener;
    private OnScrollListener onScrollListener;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super because this class's setOnScrollListener only stores a field,
        // so calling it here would leave the grid with no real listener. Each event goes to the
        // default listener first, then the other, and a null one is skipped.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (defaultOnScrollListener != null) {
                    defaultOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (defaultOnScrollListener != null) {
                    defaultOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setDefaultOnScrollListener(OnScrollListener listener) {
        defaultOnScrollListener = listener;
    }

    /**
     * Replaces only the second listener; passing null silences it without touching the default
     * one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public int getColumnsCount() {
        return getNumColumns();
    }
}
