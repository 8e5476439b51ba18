/*
 * Wraps a StickyListHeadersListView in a pull-to-refresh container that scrolls vertically. The
 * base class calls isReadyForPullStart and isReadyForPullEnd to decide whether a drag at the top
 * or bottom edge starts a pull. Both answer by measuring the children of the inner wrapped list. A
 * scroll listener installed when the list is created starts an automatic pull-up load whenever
 * auto-paging is supported. isListCountChange tracks adapter size through a lastListCount field
 * that this class does not declare.
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.IAdapterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Pull2RefreshStickyListView extends
        PullToRefreshBase<StickyListHeadersListView> implements IAdapterView {

    public Pull2RefreshStickyListView(Context context) {
        super(context);
    }

    public Pull2RefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode,
            AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context,
            AttributeSet attrs) {
        StickyListHeadersListView listView = new StickyListHeadersListView(context, attrs);
        // autoPullUpToRefresh runs on every onScroll callback while isSupportAutoLoadNextPage() is
        // true, whatever the scroll position; the scroll-state callback does nothing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (isSupportAutoLoadNextPage()) {
                    autoPullUpToRefresh();
                }
            }
        });
        return listView;
    }

    /**
     * The bottom edge counts as ready only when the last adapter row is on screen and the last
     * child's bottom fits inside the list height. Example: first visible 17 plus 3 children gives
     * 20 >= 20 items; then a bottom of 980 against a height of 1000 returns true.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        boolean isReadyForPullEnd = false;
        int count = getRefreshableView().getWrappedList().getChildCount();
        int index = count - 1;
        View lastVisibleChild = getRefreshableView().getWrappedList()
                .getChildAt(index);
        int firstVisiblePosition = getRefreshableView().getWrappedList()
                .getFirstVisiblePosition();
        // Same value as count, read again here as the number of visible rows.
        int visibleCount = getRefreshableView().getWrappedList().getChildCount();

        if (firstVisiblePosition + visibleCount >= getRefreshableView()
                .getWrappedList().getAdapter().getCount()
                && lastVisibleChild != null) {
            isReadyForPullEnd = lastVisibleChild.getBottom() <= getRefreshableView()
                    .getWrappedList().getHeight();
        }
        return isReadyForPullEnd;
    }

    /**
     * The first-item check decides when the adapter has rows, when there are no header views, or
     * when there are no children. Otherwise, with an empty adapter and header views shown, the
     * first child's top must sit exactly at 0.
     */
    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = getRefreshableView().getAdapter();
        if ((adapter != null && !adapter.isEmpty())
                || getRefreshableView().getHeaderViewsCount() <= 0
                || getRefreshableView().getChildCount() <= 0) {
            return isFirstItemVisible();
        } else {
            return getRefreshableView().getChildAt(0).getTop() == 0;
        }
    }

    /**
     * Reports each change only once. It compares the adapter count with the count from the
     * previous call and then stores the new count, so a second call with no data change returns
     * false. A null list or adapter returns false and leaves the stored count alone.
     */
    @Override
    public boolean isListCountChange() {
        boolean listCountChange = false;
        if (getRefreshableView() != null) {
            Adapter adapter = getRefreshableView().getAdapter();
            if (adapter != null) {
                listCountChange = lastListCount != adapter.getCount();
                lastListCount = adapter.getCount();
            }
        }
        return listCountChange;
    }

    public ListAdapter getAdapter() {
        return this.getRefreshableView().getAdapter();
    }

    /**
     * The adapter must implement StickyListHeadersAdapter; any other ListAdapter fails the cast
     * with a ClassCastException.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        this.getRefreshableView().setAdapter((StickyListHeadersAdapter) adapter);
    }

    /**
     * Returns the plain list inside the sticky-header container, which is also what the edge
     * checks measure.
     */
    @Override
    public AbsListView getListView() {
        return this.getRefreshableView().getWrappedList();
    }

    /**
     * 判断第一个item是否全部显示出来
     */
    private boolean isFirstItemVisible() {

        final Adapter adapter = this.getRefreshableView().getAdapter();

        // An empty or null adapter counts as scrolled to the top, so a pull can start on an empty
        // list.
        if (null == adapter || adapter.isEmpty()) {
            return true;

        } else {
            // Position 1 is accepted as well; the getTop() check below decides.
            if (this.getRefreshableView().getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = this.getRefreshableView()
                        .getWrappedList().getChildAt(0);
                if (firstVisibleChild != null) {
                    // The first child of the wrapped list must start at or below the wrapped
                    // list's own top for the first item to count as fully shown.
                    return firstVisibleChild.getTop() >= this
                            .getRefreshableView().getWrappedList().getTop();
                }
            }
        }

        return false;
    }

    /**
     * colorId is a colour resource id resolved through getResources(); nothing happens when there
     * is no header layout.
     */
    public void setHeaderBackground(int colorId) {
        LoadingLayout headerLayout = getHeaderLayout();
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(getResources().getColor(colorId));
        }
    }
}
