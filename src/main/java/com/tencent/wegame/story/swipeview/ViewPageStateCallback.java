/*
 * Page-position queries and refresh events that ViewPageRefreshLayout forwards to its owner.
 */
package com.tencent.wegame.story.swipeview;

public interface ViewPageStateCallback {
    boolean isFirstPage();
    boolean isLastPage();
    void onHeaderRefresh();
    void onFooterRefresh();
}
