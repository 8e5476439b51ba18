/*
 * Base for fragments that show an adapter inside a DSRefreshableAdapterView found by a fixed id.
 * initView sets up, in order, the optional empty view, the header views, the pull listeners that
 * call onRefresh and onLoadMore, and finally the adapter from createAdapter. Subclasses supply the
 * layout and adapter and override the no-op hooks.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.dslistframework.R;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseListFragment extends SmartLoadFragment {

    protected DSRefreshableAdapterView refreshView;

    protected BaseAdapter adapter;

    protected View rootView;

    /**
     * Overridable host context; getContext returns null while the fragment is detached.
     */
    protected Context getHostContext() {
        return this.getContext();
    }

    @Override
    protected void onInitialLoad() {

    }

    @Override
    protected void initView(View view) {
        this.rootView = view;

        // The layout from getLayoutRes must contain this id, and every later step relies on the
        // refresh view being found.
        this.refreshView = (DSRefreshableAdapterView)view.findViewById(R.id._list_view_);

        this.initEmptyView(view);

        this.initHeaders();

        this.refreshView.setOnDSRefreshListener(new DSRefreshableAdapterView.OnDSRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                onRefresh();
            }

            @Override
            public void onPullUpToLoadMore() {
                onLoadMore();
            }
        });

        this.adapter = createAdapter();

        this.refreshView.setDSAdapter(this.adapter);
    }

    protected final void initEmptyView(View view)
    {
        View emptyView = this.createEmptyView(view);
        if (emptyView != null) {
            this.refreshView.setDSEmptyView(emptyView);
        }
    }

    protected View createEmptyView(View view)
    {
        return null;
    }

    protected void initHeaders() {
        // Headers are added in the map's insertion order, and entries whose view is null are
        // skipped.
        LinkedHashMap<String, View> headerViews = this.createHeaderViews(this.refreshView.getDSHeaderParentView());
        if(headerViews == null) {
            return;
        }

        for(Map.Entry<String, View> headerViewEntry : headerViews.entrySet()) {
            if(headerViewEntry.getValue() != null) {
                this.refreshView.addHeaderView(headerViewEntry.getValue());
            }
        }
    }

    @NonNull
    protected LinkedHashMap<String, View> createHeaderViews(ViewGroup parent) {
        // Returns an empty, mutable map so subclasses can call super and add their own headers.
        return new LinkedHashMap<>();
    }

    protected void onRefresh()
    {
    }

    protected void onLoadMore()
    {
    }

    @Override
    protected abstract int getLayoutRes();

    protected abstract BaseAdapter createAdapter();
}
