/*
 * FragmentPagerAdapter that hides pages leaving the pager instead of detaching them, so returning
 * to a page shows the same fragment again. Pages for which getItemPosition returns POSITION_NONE
 * go through the base destroy and are queued in itemsWillDel. finishUpdate then removes every
 * queued fragment in one transaction. cashFragment lists the fragments currently hidden but kept,
 * for subclasses to use.
 */
package com.tencent.wegame.story.tab.view;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 带缓存的fragmengPager适配器
 * 重写了destroyItem，把destroyItem中的fragmentManager.detach(fragment)替换为fragmentManager.hide(fragment);
 * 滑动的时候不会重新创建新的fragment
 */

public abstract class OptimizedCacheFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "OptimizedCacheFragmentPagerAdapter";
    private FragmentManager fragmentManager;
    private List<Object> itemsWillDel;
    protected List<Fragment> cashFragment;

    public OptimizedCacheFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        itemsWillDel = new ArrayList<>();
        cashFragment = new ArrayList<>();
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        try {
            // Undoes the hide done in destroyItem. An IllegalStateException, which commit raises
            // once state has been saved, is swallowed and the fragment is still returned.
            fragmentManager.beginTransaction().show(fragment).commit();
        } catch (IllegalStateException e) {
        }
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages the subclass reports as gone leave the hidden list and take the base destroy path.
        // They are then queued so finishUpdate removes them.
        if (getItemPosition(object) == PagerAdapter.POSITION_NONE) {
            if (cashFragment.contains(object)) {
                cashFragment.remove(object);
            }
            super.destroyItem(container, position, object);
            if (!itemsWillDel.contains(object)) {
                itemsWillDel.add(object);
            }
            return;
        }
        // Kept pages stay added and are only hidden. commitAllowingStateLoss lets this run after
        // state is saved, at the cost that the hidden state may not be restored.
        FragmentTransaction frgTrans = fragmentManager.beginTransaction();
        frgTrans.hide((Fragment) object);
        frgTrans.commitAllowingStateLoss();
        // Added once when a kept page leaves, deduplicated like itemsWillDel.
        if (!cashFragment.contains(object)) {
            cashFragment.add((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // This runs after the base finishUpdate has committed its own pending work, so the
        // removals go in a separate transaction.
        if (!itemsWillDel.isEmpty()) {
            FragmentTransaction frgTrans = fragmentManager.beginTransaction();
            for (Object item : itemsWillDel) {
                frgTrans.remove((Fragment) item);
                TLog.i(TAG, "Del fragment :" + item);
            }
            // The list is cleared before the commit and reused by later destroyItem calls.
            itemsWillDel.clear();
            frgTrans.commitAllowingStateLoss();
        }
    }
}
