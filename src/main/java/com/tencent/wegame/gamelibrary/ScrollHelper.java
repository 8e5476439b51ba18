/*
 * Works out how far a refreshable view has scrolled by tracking where a header sits inside it. The
 * first lookup walks up from the header toward the refreshable view and caches the ancestor where
 * it stops. calculateScroll then reads the scroll from the ScrollView's scrollY or from that
 * ancestor's top. Once the ancestor is detached, it falls back to maxScrollHeight.
 */
package com.tencent.wegame.gamelibrary;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ScrollHelper {
    private View refreshableView;
    private View headerView;
    private View realHeaderAddedInRefreshView;
    private int maxScrollHeight;

    public ScrollHelper(View refreshableView, View headerView, int maxScrollHeight) {
        this.refreshableView = refreshableView;
        this.headerView = headerView;
        this.maxScrollHeight = maxScrollHeight;
    }

    public int calculateScroll() {
        int scrollHeight = 0;
        // Cached after the first call, so a later detach shows up here as a null parent instead of
        // a new lookup.
        View realHeader = placeholderRefreshViewChild();
        ViewParent parent = realHeader.getParent();
        if (parent != null) {
            // 头部仍在刷新视图中：ScrollView 取其滚动量，否则取头部上移的距离
            if (refreshableView instanceof ScrollView) {
                scrollHeight = refreshableView.getScrollY();
            } else {
                // getTop turns negative once the header moves above the top edge, so negating it
                // gives a positive scroll; for example, a top of -120 yields 120.
                scrollHeight = -realHeader.getTop();
            }
        } else {
            // 头部已脱离刷新视图：刷新视图有子 view 时视为已滚动到最大高度
            if (refreshableView instanceof ViewGroup && ((ViewGroup) refreshableView).getChildCount() > 0) {
                scrollHeight = maxScrollHeight;
            } else {
                scrollHeight = 0;
            }
        }
        return scrollHeight;
    }

    private View placeholderRefreshViewChild() {
        // The lookup runs only once; if the header is later moved to another parent, the cached
        // view is kept.
        if (realHeaderAddedInRefreshView == null) {
            View checkedParent = headerView;
            // 向上查找，直到父 view 为空或为刷新视图本身
            while (checkedParent.getParent() instanceof View && checkedParent.getParent() != refreshableView) {
                checkedParent = (View) checkedParent.getParent();
            }
            realHeaderAddedInRefreshView = checkedParent;
        }
        return realHeaderAddedInRefreshView;
    }
}
