/*
 * Extends the data state helper so that the pull-to-refresh mode follows each data state update.
 * Empty data disables pulling after an 800 ms delay. Non-empty data allows pulling from the end
 * only when more pages exist.
 */
package com.tencent.wegame.common.ui.pagetip;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.common.thread.MainLooper;

public class PullToRefreshDataStateHelper extends DataStateHelper {
    private PullToRefreshBase pullToRefreshBase;
    /**
     * Counts updates so that a delayed disable can tell whether a newer update arrived after it
     * was posted.
     */
    private int updateSeq;

    public PullToRefreshDataStateHelper(PullToRefreshBase pullToRefreshBase, View rootView) {
        super(rootView);
        this.pullToRefreshBase = pullToRefreshBase;
    }

    @Override
    public void updateDataState(DataStateParam dataStateParam) {
        super.updateDataState(dataStateParam);
        final int seq = ++updateSeq;
        if (dataStateParam.isEmpty()) {
            MainLooper.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: update 3 is empty and posts this runnable. If update 4 arrives
                    // within 800 ms it sets updateSeq to 4, so this run sees 3 != 4 and leaves the
                    // mode alone.
                    if (seq == updateSeq) {
                        pullToRefreshBase.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }, 800);
        } else {
            // A plain DataStateParam leaves the current mode unchanged.
            if(dataStateParam instanceof PullToRefreshDataStateParam ) {
                if (((PullToRefreshDataStateParam)dataStateParam).isHasNext()) {
                    pullToRefreshBase.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    pullToRefreshBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        pullToRefreshBase.setMode(PullToRefreshBase.Mode.DISABLED);
    }
}
