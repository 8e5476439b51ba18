/*
 * Links a page indicator to a view pager through a fragment pager adapter that it creates, and
 * passes the pager's events on to an optional listener. bindViewPager must run first: until then
 * bound is false and setTabs does nothing. On each page selection the indicator callback stores
 * the new index and then reports the old and new index, with their page metadata, to the listener.
 * setTabs gives the adapter its pages, moves the indicator to the chosen tab and reads the pager's
 * real current item back into selectedIndex.
 */
package com.tencent.wegame.story.campsite;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.dslist.adapterview.tab.SimpleFragmentPagerAdapter;
import com.tencent.dslist.adapterview.tab.TabPageMetaData;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class SmartTabHelper {

    private ViewPager viewPager;
    private PageIndicator indicator;
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Set only by bindViewPager; setTabs returns at once while it is false, because the pager,
     * indicator and adapter are still null.
     */
    private boolean bound;
    /**
     * Follows the pager's current item: set on each onPageSelected and at the end of setTabs, and
     * 0 before either runs.
     */
    private int selectedIndex;
    private ListenerAdapter listener;

    public void bindViewPager(PageIndicator indicator, ViewPager viewPager, FragmentManager fragmentManager) {
        bound = true;

        this.indicator = indicator;
        this.viewPager = viewPager;
        this.pagerAdapter = new SimpleFragmentPagerAdapter(fragmentManager);
        this.viewPager.setAdapter(pagerAdapter);

        this.indicator.setViewPager(this.viewPager);
        // The callback is set on the indicator, which was given the pager on the line above, so
        // page events reach this helper through the indicator.
        this.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Read before setSelectedIndex overwrites it, so the listener gets both the
                // previous and the new tab.
                int oldIndex = getSelectedIndex();
                setSelectedIndex(position);
                dispatchTabSelected(oldIndex, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dispatchScrollStateChanged(state);
            }
        });
    }

    public void setListener(ListenerAdapter listener) {
        this.listener = listener;
    }

    private void dispatchTabSelected(int oldIndex, int newIndex) {
        List<TabPageMetaData> pages = pagerAdapter.getPages();
        // Both indices must lie inside the current page list; for example, if oldIndex is 5 but
        // only 3 pages remain after setTabs, no event is sent.
        if (listener != null && oldIndex >= 0 && oldIndex < pages.size() && newIndex >= 0 && newIndex < pages.size()) {
            listener.onTabSelected(oldIndex, pages.get(oldIndex), newIndex, pages.get(newIndex));
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void dispatchScrollStateChanged(int state) {
        if (listener != null) {
            listener.onScrollStateChanged(state);
        }
    }

    public void setTabs(List<TabPageMetaData> pages, int offscreenPageLimit, int selectedIndex) {

        if (!bound) {
            return;
        }

        // An index outside the list falls back to the first tab: with 3 pages, 4 or -1 becomes 0.
        if (selectedIndex < 0 || selectedIndex >= pages.size()) {
            selectedIndex = 0;
        }

        pagerAdapter.setPages(pages);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        // Runs after the adapter has the new pages, so the indicator rebuilds its tabs before it
        // is moved to selectedIndex.
        indicator.notifyDataSetChanged();
        indicator.setCurrentItem(selectedIndex);
        // Reads the pager rather than storing the argument, so the field holds whatever item the
        // pager actually shows.
        setSelectedIndex(viewPager.getCurrentItem());
    }

    public void setTabs(List<TabPageMetaData> pages, int offscreenPageLimit) {
        setTabs(pages, offscreenPageLimit, 0);
    }


    public interface Listener {

    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public static class ListenerAdapter implements Listener {

        public void onTabSelected(int oldIndex, TabPageMetaData oldTab, int newIndex, TabPageMetaData newTab) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onScrollStateChanged(int state) {

        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
