package com.tencent.wegame.feeds.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.lego.adapter.bean.BaseBeanAdapter;

/**
 * A feed list with pull-down refresh and pull-up load more, as the feed fragments drive it.
 */
public interface FeedsRefreshableRecyclerView {

    RecyclerView getRecyclerView();

    void setAdapter(BaseBeanAdapter adapter);

    void setRefreshListener(FeedsRefreshListener listener);

    void setRefreshMovingListener(FeedsRefreshMovingListener listener);

    void enablePullDown(boolean enabled);

    boolean isPullDownEnabled();

    void enablePullUp(boolean enabled);

    boolean isPullUpEnabled();

    void stopPullDownRefreshing();

    void stopPullUpRefreshing();

    /**
     * Shows the pull-down refresh and starts it, as if the user had pulled.
     */
    void setRefreshing();

    interface FeedsRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    interface FeedsRefreshMovingListener {
        void onHeaderMoving(int offset, int headerHeight);

        void onFooterMoving(int offset, int footerHeight);
    }
}
