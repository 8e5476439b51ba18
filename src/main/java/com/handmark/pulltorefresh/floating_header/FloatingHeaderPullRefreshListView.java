/*
 * A pull-to-refresh list that can carry a floating header. It takes over the inner list's single
 * scroll listener, sends each scroll event first to the shared helper to reposition the floating
 * header, and then passes it on to listeners added with addOnScrollListener. Refresh state changes
 * and background changes run the base behaviour first, then mirror it in the helper. Height
 * changes reported by the floating header resize the placeholder. setupFloatHeader must be called
 * to bind a header before the floating behaviour has any effect.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FloatingHeaderPullRefreshListView extends PullToRefreshListView implements FloatingHeader.OnHeaderHeightChangedListener, FloatingHeaderFollowable, FloatingHeaderScrollView {
    private List<AbsListView.OnScrollListener> scrollListeners;

    private FloatingHeaderPullRefreshImpl headerImpl;

    public FloatingHeaderPullRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        initFloatingHeader(null);
    }

    public FloatingHeaderPullRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        initFloatingHeader(null);
    }

    public FloatingHeaderPullRefreshListView(Context context) {
        super(context);
        initFloatingHeader(null);
    }

    public FloatingHeaderPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFloatingHeader(attrs);
    }

    /**
     * attrs is null for the constructors that take no attributes, so those instances always use
     * the default placeholder layout. Because this replaces the inner list's only scroll listener,
     * other code should register through addOnScrollListener instead.
     */
    private void initFloatingHeader(AttributeSet a) {
        headerImpl = new FloatingHeaderPullRefreshImpl(this,a);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                notifyRefreshImpl();
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener scrollListener : scrollListeners) {
                        scrollListener.onScrollStateChanged(view, scrollState);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                notifyRefreshImpl();
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener scrollListener : scrollListeners) {
                        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            private void notifyRefreshImpl() {
                if (headerImpl != null) {
                    headerImpl.onScrollChanged();
                }
            }
        });
    }

    /**
     * Created on first use. A listener equal to one already added is ignored.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Registers for height changes before building the header, builds it from the base class's
     * loading layout, and adds it as a list header, where computeScrollOffset later tracks its
     * position.
     */
    public void setupFloatHeader(@NonNull FloatingHeader floatingHeader) {
        floatingHeader.addHeaderHeightChangedListener(this);
        View headerView = headerImpl.createHeaderView(floatingHeader, getHeaderLayout());
        if(headerView != null) {
            getRefreshableView().addHeaderView(headerView);
        }
    }

    @Override
    public void setEnableFloatingHeaderScroll(boolean enableScroll) {
        headerImpl.setScrollEnabled(enableScroll);
    }

    /**
     * Returns the current floating offset, between 0 and the header height, and requires
     * setupFloatHeader to have run first.
     */
    public int getScroll() {
        return headerImpl.getScroll();
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();

        // headerImpl is assigned only after the super constructor returns, so any of these
        // callbacks reached before initFloatingHeader runs would find it null.
        if (headerImpl != null) {
            headerImpl.onPullToRefresh();
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);

        if (headerImpl != null) {
            headerImpl.onRefreshing();
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();

        if (headerImpl != null) {
            headerImpl.onReleaseToRefresh();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        if (headerImpl != null) {
            headerImpl.onReset();
        }
    }

    @Override
    public void onHeaderHeightChanged() {
        if (headerImpl != null) {
            headerImpl.updatePlaceholderHeight();
        }
    }

    /**
     * Colours the base header and then the floating header view. setFloatingHeaderBgColor instead
     * colours the loading layout and the placeholder.
     */
    @Override
    public void setHeaderBackground(int color) {
        super.setHeaderBackground(color);
        if (headerImpl != null) {
            headerImpl.setHeaderBackground(color);
        }
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        headerImpl.restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        headerImpl.saveInstanceState(saveState);
    }

    public void setFloatingHeaderBgColor(int color) {
        headerImpl.setHeaderBackgroundColor(color);
    }

}
