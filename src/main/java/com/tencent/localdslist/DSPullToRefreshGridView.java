/*
 * Adapts a pull-to-refresh grid that supports header and footer views to the
 * DSRefreshableAdapterView contract. Calls pass straight through to the inherited pull-to-refresh
 * API, or to the inner GridViewWithHeaderAndFooter obtained from getRefreshableView; no state is
 * held here. Pull-down and pull-up gestures reach one OnDSRefreshListener as refresh and
 * load-more. The enable switches recompute the library mode through DSPullToRefreshModeHelper.
 */
package com.tencent.localdslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.floating_header.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.floating_header.PullToRefreshHeaderFooterGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.core.DSRefreshableAdapterView;

public class DSPullToRefreshGridView extends PullToRefreshHeaderFooterGridView implements DSRefreshableAdapterView {

    public DSPullToRefreshGridView(Context context) {
        super(context);
    }

    public DSPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getDSView() {
        return this;
    }

    @Override
    public ViewGroup getDSHeaderParentView() {
        // The cast assumes the refreshable view is a ViewGroup; addDSHeaderView below goes further
        // and treats it as a GridViewWithHeaderAndFooter.
        return (ViewGroup) getRefreshableView();
    }

    @Override
    public void setDSAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setOnDSRefreshListener(final OnDSRefreshListener listener) {
        // The listener type is parameterised with the grid class; a null caller listener leaves
        // gestures unreported.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                if (listener != null) {
                    listener.onPullDownToRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                if (listener != null) {
                    listener.onPullUpToLoadMore();
                }
            }
        });
    }

    @Override
    public void setPullDownRefreshEnabled(boolean enable) {
        // Starts from getMode(), so the pull-up setting is passed through the helper rather than
        // overwritten here.
        setMode(DSPullToRefreshModeHelper.withPullDownRefresh(getMode(), enable));
    }

    @Override
    public void setPullUpRefreshEnabled(boolean enable) {
        setMode(DSPullToRefreshModeHelper.withPullUpRefresh(getMode(), enable));
    }

    @Override
    public void setDSEmptyView(View emptyView) {
        setEmptyView(emptyView);
    }

    /**
     * The cast to GridViewWithHeaderAndFooter is needed to reach addHeaderView, which a plain grid
     * lacks.
     */
    @Override
    public void addDSHeaderView(View header) {
        ((GridViewWithHeaderAndFooter) getRefreshableView()).addHeaderView(header);
    }

    @Override
    public void onDSRefreshComplete() {
        // Tells the library that the refresh or load-more started by a pull has finished, so its
        // indicator can reset.
        onRefreshComplete();
    }
}
