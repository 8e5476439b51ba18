/*
 * Extends FragmentPagerAdapter so that fragments no longer in the data set are removed from the
 * FragmentManager, not just detached. destroyItem collects each destroyed fragment whose
 * getItemPosition is POSITION_NONE. finishUpdate, which the pager calls after the destroyItem
 * calls of an update, then removes them all in one transaction.
 */
package com.tencent.wegame.gamelibrary.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public abstract class OptimizedCacheFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private static final String TAG = "OptimizedCacheFragmentPagerAdapter";
    private FragmentManager fragmentManager;
    private List<Object> itemsWillDel;

    public OptimizedCacheFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        itemsWillDel = new ArrayList<Object>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // With the default getItemPosition, nothing here is removed; a subclass must return
        // POSITION_NONE for stale items, and the contains check keeps one fragment from being
        // removed twice.
        if (getItemPosition(object) == POSITION_NONE && !itemsWillDel.contains(object)) {
            itemsWillDel.add(object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The parent's pending detach transaction is committed first, and the removal follows it.
        super.finishUpdate(container);
        if (!itemsWillDel.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Object object : itemsWillDel) {
                Fragment fragment = (Fragment) object;
                ft.remove(fragment);
                TLog.i(TAG, "Del fragment :" + fragment);
            }
            itemsWillDel.clear();
            // This form of commit does not throw after the state is saved, but the removal may
            // then be missing from the saved state.
            ft.commitAllowingStateLoss();
        }
    }

}
