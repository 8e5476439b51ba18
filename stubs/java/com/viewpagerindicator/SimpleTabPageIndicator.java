// Stand-in (see PageIndicator): tabs made by a subclass's factory createTabView(context, index,
// count); each tab gets the page's TabPageMetaData when the pager adapter is a SimpleFragmentPagerAdapter.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.dslist.adapterview.tab.SimpleFragmentPagerAdapter;
import com.tencent.dslist.adapterview.tab.TabPageMetaData;

public abstract class SimpleTabPageIndicator extends TabPageIndicator {

    public static class TabView extends FrameLayout {
        public TabView(Context context, int index, int count) {
            super(context);
        }

        public void setPageMetaData(TabPageMetaData data) {
        }
    }

    public SimpleTabPageIndicator(Context context) {
        super(context);
    }

    public SimpleTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract TabView createTabView(Context context, int index, int count);

    @Override
    protected View createTab(int index, int count) {
        TabView tabView = createTabView(getContext(), index, count);
        Object adapter = getPager().getAdapter();
        if (adapter instanceof SimpleFragmentPagerAdapter) {
            tabView.setPageMetaData(((SimpleFragmentPagerAdapter) adapter).getPages().get(index));
        }
        return tabView;
    }
}
