package com.handmark.pulltorefresh;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * refreshView is package-visible so that RefreshCompleteRunnable can reach it.
 */
public class PullToRefreshLoadingHepler {
    PullToRefreshBase refreshView;

    private final int mode;

    public PullToRefreshLoadingHepler(int mode, PullToRefreshBase refreshView) {
        this.mode = mode;
        this.refreshView = refreshView;
    }
}
