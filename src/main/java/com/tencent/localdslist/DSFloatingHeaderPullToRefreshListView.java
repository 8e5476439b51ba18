/*
 * Adapts a floating-header pull-to-refresh list to the DSRefreshableAdapterView contract, so
 * list-framework code can drive it without knowing the library type. Each interface method
 * forwards either to the inherited pull-to-refresh API or to the wrapped ListView that
 * getRefreshableView returns; the view keeps no state of its own. Refresh gestures reach the
 * caller through one OnRefreshListener2 bridge. The two enable switches rewrite the library mode
 * via DSPullToRefreshModeHelper.
 */
package com.tencent.localdslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.floating_header.FloatingHeaderPullRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.core.DSRefreshableAdapterView;

public class DSFloatingHeaderPullToRefreshListView extends FloatingHeaderPullRefreshListView implements DSRefreshableAdapterView {

    public DSFloatingHeaderPullToRefreshListView(Context context) {
        super(context);
    }

    public DSFloatingHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getDSView() {
        return this;
    }

    @Override
    public ViewGroup getDSHeaderParentView() {
        // Headers are added to this inner ListView, not to the pull-to-refresh container around
        // it.
        return getRefreshableView();
    }

    @Override
    public void setDSAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setOnDSRefreshListener(final OnDSRefreshListener listener) {
        // Both pull directions feed one listener, with pull-up reported as load-more; a null
        // listener still installs the bridge, which then ignores gestures.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onPullDownToRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onPullUpToLoadMore();
                }
            }
        });
    }

    @Override
    public void setPullDownRefreshEnabled(boolean enable) {
        // Passes the current mode in, so how the pull-up direction is kept is left to the helper
        // rather than reset here.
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

    @Override
    public void addDSHeaderView(View header) {
        // Same inner ListView that getDSHeaderParentView returns.
        getRefreshableView().addHeaderView(header);
    }

    @Override
    public void onDSRefreshComplete() {
        onRefreshComplete();
    }
}
