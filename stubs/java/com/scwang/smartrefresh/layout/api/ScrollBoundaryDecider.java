/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served): a small working replacement with the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
