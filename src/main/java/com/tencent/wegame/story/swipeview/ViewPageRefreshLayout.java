/*
 * A vertical pull-to-refresh container whose refreshable view is a SwipeRefreshLayout wrapping a
 * DirectionalViewPager. Page-boundary questions and header or footer refresh events are forwarded
 * to a ViewPageStateCallback. That callback is used without a null check, so it should be set
 * before any pull or swipe queries it. Pulling from the start is never reported ready, while
 * pulling from the end depends on the callback's isLastPage.
 */
package com.tencent.wegame.story.swipeview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.vviewpage.DirectionalViewPager;

public class ViewPageRefreshLayout extends PullToRefreshBase {

    /**
     * Null until createSwipeLayout builds it while the base class creates the refreshable view.
     */
    private DirectionalViewPager viewPager;

    private ViewPageStateCallback stateCallback;

    public ViewPageRefreshLayout(Context context) {
        super(context);
    }
    public ViewPageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ViewPageRefreshLayout(Context context, Mode mode) {
        super(context, mode);
    }
    public ViewPageRefreshLayout(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setViewPageStateCallback(ViewPageStateCallback callback){
        stateCallback = callback;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createSwipeLayout(context, attrs);
    }

    protected SwipeRefreshLayout createSwipeLayout(Context context, AttributeSet attrs) {
        SwipeRefreshLayout swipeLayout = new SwipeRefreshLayout(context, attrs);
        swipeLayout.setCallback(new SwipeRefreshLayout.SwipePullToRefreshCallback() {
            @Override
            public boolean isFirstPage() {
                return stateCallback.isFirstPage();
            }

            @Override
            public void onHeaderRefresh() {
                stateCallback.onHeaderRefresh();
            }

            @Override
            public void onFooterRefresh() {
                stateCallback.onFooterRefresh();
            }
        });

        viewPager = new DirectionalViewPager(context, attrs);
        // Gives the pager the fixed id R.id.viewpager.
        viewPager.setId(R.id.viewpager);
        swipeLayout.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return swipeLayout;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Because this always returns false, the base class never begins a pull from the start
        // edge.
        return false;
    }


    @Override
    protected boolean isListCountChange() {
        boolean ret = false;
        // The null test is on the refreshable view, but the adapter is read from viewPager, which
        // createSwipeLayout sets.
        if (getRefreshableView() != null) {
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // Example: lastListCount 5 and an adapter count of 7 gives true and stores 7, so a
                // following call with count 7 gives false.
                ret = lastListCount != adapter.getCount();
                lastListCount = adapter.getCount();
            }
        }
        return ret;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The end pull is allowed exactly when the callback reports the last page.
        return stateCallback.isLastPage();
    }

    public DirectionalViewPager getViewPager(){
        return viewPager;
    }
    
}
