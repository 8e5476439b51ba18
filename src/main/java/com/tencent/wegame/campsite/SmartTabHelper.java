/*
 * Connects a ViewPager, a page indicator and a fragment pager adapter to form one tab bar. init
 * must run first: it creates the adapter and registers a page-change listener that keeps curTabIdx
 * current. It also forwards scroll and selection events to the optional ListenerAdapter. setPages
 * supplies the pages and does nothing before init. Tab-switch events carry the TabPageMetaData of
 * both the old and the new page, taken from the adapter's page list.
 */
package com.tencent.wegame.campsite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.dslist.adapterview.tab.SimpleFragmentPagerAdapter;
import com.tencent.dslist.adapterview.tab.TabPageMetaData;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

/**
 * 管理tab的helper. 提供切换tab，监听tab 切换， 监听滑动等的能力
 */
public class SmartTabHelper {
    private PageIndicator pageIndicator;
    private ViewPager viewPager;
    private SimpleFragmentPagerAdapter viewPagerAdapter;
    private boolean hasInit = false;

    /**
     * 初始化helper， 需要传递 PageIndicator(负责展示tab)以及 ViewPager
     */
    public void init(PageIndicator pageIndicator, ViewPager viewPager, FragmentManager childFragmentManager) {
        this.hasInit = true;
        this.pageIndicator = pageIndicator;
        this.viewPager = viewPager;
        this.viewPagerAdapter = new SimpleFragmentPagerAdapter(childFragmentManager);
        this.viewPager.setAdapter(viewPagerAdapter);
        this.pageIndicator.setViewPager(viewPager);
        this.pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                notifyListener_onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The old index must be read before setCurTabIdx overwrites it, or from and to
                // would always be equal.
                int old = getCurTabIdx();
                setCurTabIdx(position);
                notifyListener_onSwitchTab(old, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                notifyListener_onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 切换到对应的tab
     */
    public void switchToTab(int index) {
        this.viewPager.setCurrentItem(index);
    }

    /**
     * Null until setListener is called, and every notify method checks for null before calling it.
     */
    private ListenerAdapter listener;

    public interface Listener {
        /**
         * 切换了对应的tab
         *
         * @param from fromIndex
         * @param to toIndex
         */
        void onSwitchTab(int from, TabPageMetaData fromTab, int to, TabPageMetaData toTab);

        /**
         * ViewPager的滑动回调，see {@link ViewPager.OnPageChangeListener}
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * ViewPager的滑动回调，see {@link ViewPager.OnPageChangeListener}
         */
        void onPageScrollStateChanged(int state);
    }

    /**
     * 避免需要实现接口里的所有方法
     */
    public static class ListenerAdapter implements Listener {

        @Override
        public void onSwitchTab(int from, TabPageMetaData fromTab, int to, TabPageMetaData toTab) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public ListenerAdapter getListener() {
        return listener;
    }

    public void setListener(ListenerAdapter listener) {
        this.listener = listener;
    }

    private void notifyListener_onSwitchTab(int oldIdx, int newIdx) {
        List<TabPageMetaData> pages  = this.viewPagerAdapter.getPages();
        // The event is dropped unless both indexes fall within the adapter's page list, so a
        // switch before the pages are set or after the list shrinks is silent.
        if (this.listener != null && oldIdx>=0 && oldIdx < pages.size() && newIdx >=0 && newIdx < pages.size()) {
            this.listener.onSwitchTab(oldIdx, pages.get(oldIdx), newIdx, pages.get(newIdx));
        }
    }

    private void notifyListener_onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.listener != null) {
            this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void notifyListener_onPageScrollStateChanged(int state) {
        if (this.listener != null) {
            this.listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * 设置需要展示的分页，此步骤完成后便将展示Tab
     *
     * @param tabPageMetaDataList 分页信息
     * @param offscreenPageLimit offset
     * @param initialSelectedTabIdx 默认选中
     */
    public void setPages(List<TabPageMetaData> tabPageMetaDataList, int offscreenPageLimit, int initialSelectedTabIdx) {
        // Before init the adapter, pager and indicator are all null, so the call returns without
        // doing anything.
        if (!hasInit) {
            // not init yet
            return;
        }
        int newIdx = initialSelectedTabIdx;
        // An out-of-range initial index falls back to the first tab. For example, 5 with three
        // pages becomes 0, and -1 also becomes 0.
        if (newIdx < 0 || newIdx >= tabPageMetaDataList.size()) {
            newIdx = 0;
        }
        this.viewPagerAdapter.setPages(tabPageMetaDataList);
        this.viewPager.setOffscreenPageLimit(offscreenPageLimit);
        this.pageIndicator.notifyDataSetChanged();
        // set current tab index
        this.pageIndicator.setCurrentItem(newIdx);
        // Reads the pager's actual current item rather than newIdx, so curTabIdx follows what the
        // pager really shows.
        this.setCurTabIdx(viewPager.getCurrentItem());
    }

    /**
     * 设置分页，需要传递分页信息， 此步骤完成后便将展示Tab
     */
    public void setPages(List<TabPageMetaData> tabPageMetaDataList, int offscreenPageLimit) {
        this.setPages(tabPageMetaDataList, offscreenPageLimit, 0);
    }

    /**
     * Starts at 0 and is changed only by page selection and setPages.
     */
    private int curTabIdx;

    public int getCurTabIdx() {
        return curTabIdx;
    }

    private void setCurTabIdx(int curTabIdx) {
        this.curTabIdx = curTabIdx;
    }

    /**
     * Delegates to the adapter, so init must have run first.
     */
    public Fragment getFragmentByTabIdx(int index) {
        return viewPagerAdapter.getFragmentByPosition(index);
    }
}
