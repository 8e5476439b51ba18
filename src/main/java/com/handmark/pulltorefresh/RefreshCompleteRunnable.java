/*
 * When run, calls onRefreshCompleteSync on the refresh view reached through helper, so helper must
 * be assigned before the runnable runs.
 */
package com.handmark.pulltorefresh;

class RefreshCompleteRunnable implements Runnable {
    PullToRefreshLoadingHepler helper;

    @Override
    public void run() {
        helper.refreshView.onRefreshCompleteSync();
    }
}
