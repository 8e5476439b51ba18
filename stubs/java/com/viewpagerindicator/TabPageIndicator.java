// Stand-in (see PageIndicator): a row of tabs titled by the pager adapter's page titles; tapping a
// tab selects its page, tapping the selected one reports a reselect.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator, Pager.Callback {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    protected final LinearLayout tabLayout;
    private Pager pager;
    private int selectedIndex;
    private OnTabReselectedListener tabReselectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    @Override
    public void setViewPager(androidx.viewpager.widget.ViewPager view) {
        // As in LinePageIndicator, there is no check for a missing adapter, which
        // ViewPagerIndicator rejects with IllegalStateException, and an earlier pager is not
        // detached.
        pager = Pager.of(view, this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(android.support.v4.view.ViewPager view) {
        pager = Pager.of(view, this);
        notifyDataSetChanged();
    }

    @Override
    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        pager.extraListeners.add(listener);
    }

    @Override
    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        pager.extraListeners.add(listener);
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        int count = pager.getCount();
        for (int i = 0; i < count; i++) {
            View tab = createTab(i, count);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = pager.getCurrentItem();
                    pager.setCurrentItem(index);
                    if (old == index && tabReselectedListener != null) {
                        tabReselectedListener.onTabReselected(index);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Selection restarts from the pager's current item, clamped to the last tab, where
        // ViewPagerIndicator keeps its own last selected index.
        setCurrentItem(Math.min(pager.getCurrentItem(), Math.max(0, count - 1)));
    }

    protected View createTab(int index, int count) {
        TextView tab = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        CharSequence title = pager.getPageTitle(index);
        tab.setText(title == null ? "" : title);
        return tab;
    }

    @Override
    public void setCurrentItem(int item) {
        selectedIndex = item;
        if (pager.getCurrentItem() != item) {
            pager.setCurrentItem(item);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
        View selected = tabLayout.getChildAt(item);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    protected Pager getPager() {
        return pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
