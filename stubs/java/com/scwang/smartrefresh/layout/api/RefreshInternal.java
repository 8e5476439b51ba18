/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served): a small working replacement with the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** @return how long, in ms, the finished state stays before the spinner closes */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
