/*
 * Declares what a list fragment needs from a pull-to-refresh adapter view: adapter, header and
 * empty views, the pull-down and pull-up callbacks of OnDSRefreshListener, a switch for each
 * direction, and a call that ends a refresh.
 */
package com.tencent.dslist.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A pull-to-refresh adapter view as the list fragments drive it.
 */
public interface DSRefreshableAdapterView {

    interface OnDSRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToLoadMore();
    }

    ViewGroup getDSHeaderParentView();

    void setDSAdapter(BaseAdapter adapter);

    void setOnDSRefreshListener(OnDSRefreshListener listener);

    void setPullDownRefreshEnabled(boolean enable);

    void setPullUpRefreshEnabled(boolean enable);

    void setDSEmptyView(View emptyView);

    void addDSHeaderView(View header);

    void onDSRefreshComplete();
}
