/*
 * Supplies tab fragments to a ViewPager from a list of TabPageMetaData, and getItem creates a new
 * fragment instance for each page. A page is identified by its metadata key. getItemId derives an
 * id from the key plus a per-key generation, and getItemPosition matches an existing fragment to
 * its page using the key and last position stored in the fragment's arguments.
 * setPageNeedRecreated flags a page and bumps its generation, so the next notifyDataSetChanged
 * drops the old fragment and builds a new one, and getItem then clears the flag.
 */
package com.tencent.dslist.adapterview.tab;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "SimpleFragmentPagerAdapter";
    private List<TabPageMetaData> pages = new ArrayList<>();
    /**
     * Last fragment created for each position by getItem; the entry is replaced when the same
     * position is built again.
     */
    private SparseArray<Fragment> pos2Fragment = new SparseArray<>();
    /**
     * Counts how often each key was flagged for recreation, so a recreated page gets a new item id.
     */
    private final Map<String, Integer> key2Generation = new HashMap<>();

    public SimpleFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * 只是设置页面元数据, 具体页面所在中被创建了什么, 由getItem()来决定
     */
    public void setPages(List<TabPageMetaData> pages) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
        notifyDataSetChanged();
    }

    public List<TabPageMetaData> getPages() {
        return pages;
    }

    public void setPageNeedRecreated(@NonNull String pageKey) {
        boolean hasChange = false;
        // Every page with a matching key is flagged; if none matches, nothing changes and no
        // refresh is requested.
        for (TabPageMetaData pageMetaData : pages) {
            if (pageMetaData.key.equals(pageKey)) {
                hasChange = true;
                pageMetaData.setNeedRecreated();
            }
        }
        if (hasChange) {
            Integer gen = key2Generation.get(pageKey);
            // The first flag gives generation 1, and each later flag adds 1.
            key2Generation.put(pageKey, gen == null ? 1 : gen + 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= pages.size()) {
            return null;
        }
        TabPageMetaData pageMetaData = pages.get(position);
        try {
            Fragment fragment = pageMetaData.clazz.newInstance();
            // Key and position are written into the page's own args bundle, and getItemPosition
            // reads them back to locate the fragment later.
            pageMetaData.args.putString(TabPageMetaData.BUNDLE_KEY_PAGE_KEY, pageMetaData.key);
            pageMetaData.args.putInt(TabPageMetaData.BUNDLE_KEY_PAGE_POSITION, position);
            fragment.setArguments(pageMetaData.args);

            // Clearing the flag here stops getItemPosition from returning POSITION_NONE for the
            // fragment just built.
            pageMetaData.resetNeedRecreated();

            pos2Fragment.put(position, fragment);

            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= pages.size()) {
            return 0;
        }
        String key = pages.get(position).key;
        Integer gen = key2Generation.get(key);
        // The generation is shifted into the upper 32 bits; for example, key hash 100 with
        // generation 1 gives 4294967396, so FragmentPagerAdapter's tag no longer matches the old
        // fragment and getItem builds a new one.
        return key.hashCode() + ((gen == null ? 0L : (long) gen) << 32);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Bundle args = ((Fragment) object).getArguments();
        String pageKey = args.getString(TabPageMetaData.BUNDLE_KEY_PAGE_KEY);
        int lastPos = args.getInt(TabPageMetaData.BUNDLE_KEY_PAGE_POSITION);

        int nowPos = findPagePosByKey(pageKey);

        // Key is no longer in the list, so the page was removed and its fragment is dropped.
        if (nowPos < 0) {
            return POSITION_NONE;
        }
        // A flagged page is dropped so that a new fragment can be built under its new item id.
        if (pages.get(nowPos).needRecreated()) {
            return POSITION_NONE;
        }
        if (nowPos == lastPos) {
            return POSITION_UNCHANGED;
        }

        // 如果位置发生了改变, 则更新当前位置
        args.putInt(TabPageMetaData.BUNDLE_KEY_PAGE_POSITION, nowPos);

        return nowPos;
    }

    private int findPagePosByKey(String key) {
        for (int i = 0; i < pages.size(); i++) {
            TabPageMetaData pageMetaData = pages.get(i);
            if (pageMetaData.key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= pages.size()) {
            return null;
        }
        return pages.get(position).pageTitle;
    }

    public TabPageMetaData getPageMetaData(int position) {
        if (position < 0 || position >= pages.size()) {
            return null;
        }
        return pages.get(position);
    }

    @Nullable
    public Fragment getFragmentByPosition(int position) {
        return pos2Fragment.get(position, null);
    }
}
