/*
 * Keeps a ViewPager, its PageIndicator and a StoryTabPageAdapter in step and reports page changes
 * to one ListenerAdapter. setup must run first: it wires the three together and sets initialized,
 * and setTabs does nothing before that. On each page selection, the tab whose label id equals the
 * stored selectedLabelId is taken as the old tab; the listener gets the old and new ids and tabs,
 * and the new id is stored. setTabs replaces the tabs, moves to a page and stores that page's id
 * directly.
 */
package com.tencent.wegame.story.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.tencent.wegame.story.StoryTabPageAdapter;
import com.tencent.wegame.story.entity.StoryTypeTabInfo;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class SmartTabHelper {
    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    private StoryTabPageAdapter pageAdapter;

    private boolean initialized = false;
    private ListenerAdapter listener;

    private String selectedLabelId;

    public void setup(final PageIndicator indicator, ViewPager viewPager, final FragmentManager fm, final StoryTabPageAdapter pageAdapter) {
        initialized = true;

        this.pageIndicator = indicator;
        this.viewPager = viewPager;
        this.pageAdapter = pageAdapter;
        this.viewPager.setAdapter(pageAdapter);
        this.pageIndicator.setViewPager(viewPager);

        this.pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // The old tab is found by matching label ids, so it is null when no tab carries the
            // stored id. A missing new tab is reported with an empty id, and that empty id becomes
            // the stored one.
            @Override
            public void onPageSelected(int position) {
                if (SmartTabHelper.this.pageAdapter != null) {
                    StoryTypeTabInfo tab = SmartTabHelper.this.pageAdapter.getTab(position);

                    StoryTypeTabInfo oldTab = null;
                    for (StoryTypeTabInfo t : SmartTabHelper.this.pageAdapter.getTabs()) {
                        if (TextUtils.equals(getSelectedLabelId(), t.getLabel_id())) {
                            oldTab = t;
                            break;
                        }
                    }

                    dispatchTabSelected(getSelectedLabelId(), tab == null ? "" : tab.getLabel_id(), oldTab, tab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dispatchPageScrollStateChanged(state);
            }
        });
    }


    public void setListener(ListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * The new id is stored before the listener runs, so getSelectedLabelId inside the callback
     * already returns newId.
     */
    private void dispatchTabSelected(String oldId, String newId, StoryTypeTabInfo oldTab, StoryTypeTabInfo newTab) {
        selectedLabelId = newId;
        if (listener != null) {
            listener.onTabSelected(oldId, oldTab, newId, newTab);
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * size becomes the pager's offscreen page limit. A position past the last tab falls back to 0:
     * with 3 tabs, position 5 > 2 becomes 0. The stored id is taken from the pager's current item
     * after the move, not from position, and it is left unchanged when the list is empty.
     */
    public void setTabs(List<StoryTypeTabInfo> tabsList, int size, int position) {
        if (initialized) {
            pageAdapter.setTopics(tabsList);

            viewPager.setOffscreenPageLimit(size);
            pageIndicator.notifyDataSetChanged();

            if (position > tabsList.size() - 1) {
                position = 0;
            }

            pageIndicator.setCurrentItem(position);
            int currentItem = viewPager.getCurrentItem();

            if (tabsList.size() > currentItem) {
                StoryTypeTabInfo tab = tabsList.get(currentItem);
                setSelectedLabelId(tab.getLabel_id());
            }
        }
    }

    public interface Listener {
    }

    /**
     * No-op defaults, so a caller overrides only the callbacks it needs.
     */
    public static class ListenerAdapter implements Listener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onTabSelected(String oldId, StoryTypeTabInfo oldTab, String newId, StoryTypeTabInfo newTab) {

        }
    }

    public String getSelectedLabelId() {
        return selectedLabelId;
    }

    private void setSelectedLabelId(String selectedLabelId) {
        this.selectedLabelId = selectedLabelId;
    }

    /**
     * Null when setup has not supplied an adapter or topicId is null; otherwise the adapter's
     * lookup decides.
     */
    public Fragment getFragment(String topicId) {
        if (pageAdapter != null && topicId != null) {
            return pageAdapter.getFragment(topicId);
        }
        return null;
    }
}
