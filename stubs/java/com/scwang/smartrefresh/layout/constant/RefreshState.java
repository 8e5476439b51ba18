/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served): a small working replacement with the members the app calls. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(0, false),
    PullDownToRefresh(1, false), PullUpToLoad(2, false),
    PullDownCanceled(1, false), PullUpCanceled(2, false),
    ReleaseToRefresh(1, false), ReleaseToLoad(2, false),
    RefreshReleased(1, true), LoadReleased(2, true),
    Refreshing(1, true), Loading(2, true),
    RefreshFinish(1, false), LoadFinish(2, false);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isOpening;

    RefreshState(int role, boolean opening) {
        this.isHeader = role == 1;
        this.isFooter = role == 2;
        this.isOpening = opening;
    }
}
