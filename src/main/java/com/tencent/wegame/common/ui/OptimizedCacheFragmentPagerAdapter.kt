/*
 * Removes fragments that the adapter reports as gone from the FragmentManager, rather than leaving
 * them cached. destroyItem queues each item whose getItemPosition is POSITION_NONE. finishUpdate,
 * which the pager calls after a batch of changes, then removes every queued fragment in one
 * transaction and empties the queue.
 */
package com.tencent.wegame.common.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup

import com.tencent.common.log.TLog

/**
 * 优化offscreenlimit之外的缓存
 */
abstract class OptimizedCacheFragmentPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val itemsWillDel = mutableListOf<Any>()

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        super.destroyItem(container, position, item)
        // The contains check keeps each item queued at most once per update.
        if (getItemPosition(item) == PagerAdapter.POSITION_NONE && !itemsWillDel.contains(item)) {
            itemsWillDel.add(item)
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        if (!itemsWillDel.isEmpty()) {
            val transaction = fragmentManager.beginTransaction()
            for (item in itemsWillDel) {
                // Every queued item is cast to Fragment; any other item type throws
                // ClassCastException here.
                transaction.remove(item as Fragment)
                TLog.d(TAG, "Del fragment :$item")
            }
            itemsWillDel.clear()
            // commitAllowingStateLoss lets the removal run even after the activity state is saved,
            // at the cost of losing it if that state is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    companion object {

        private var TAG = "OptimizedCacheFragmentPagerAdapter"
    }

}
