/*
 * Supplies one GameStoryListFragment page per story tab to a view pager through
 * FragmentStatePagerAdapter. setTopics replaces the tab list and notifies the pager. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt after each change. getItem records
 * each new fragment by label id through a weak reference, so getFragment can find a live page
 * without keeping it in memory.
 */
package com.tencent.wegame.story

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import com.handmark.pulltorefresh.floating_header.FloatingHeaderHost
import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.CollectionUtils
import com.tencent.wegame.story.entity.StoryTypeTabInfo

import java.lang.ref.WeakReference

class StoryTabPageAdapter(private val tabFragment: GameStoryTabFragment, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val fragmentRefs: HashMap<String, WeakReference<Fragment>> = HashMap()

    val tabs = ArrayList<StoryTypeTabInfo>()

    fun setTopics(topics: List<StoryTypeTabInfo>) {
        tabs.clear()
        if (!CollectionUtils.isEmpty(topics)) {
            tabs.addAll(topics)
        }
        // An exception from notifyDataSetChanged is logged, not rethrown, so the tabs still hold
        // the new list.
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }

    }

    fun getTab(position: Int): StoryTypeTabInfo? {
        // Returns null instead of throwing when the position is outside the tab list.
        return if (tabs.size == 0 || position < 0 || position >= tabs.size) null else tabs[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].label_name
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItemPosition(obj: Any?): Int {
        // Makes the pager drop and recreate all pages whenever the data set changes.
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        val labelId = tabs[position].label_id
        val labelName = tabs[position].label_name
        val fragment = GameStoryListFragment.newInstance(position, labelId, labelName)
        // The cast throws ClassCastException unless the tab fragment implements
        // FloatingHeaderHost.
        fragment.setFloatingHeaderHost(tabFragment as FloatingHeaderHost)
        // A later fragment for the same label id replaces the earlier entry.
        fragmentRefs[labelId] = WeakReference(fragment)
        return fragment
    }

    fun getFragment(labelId: String): FloatHeaderListFragment? {
        // Returns null when no fragment has been created for the label or when it has already been
        // garbage collected.
        val ref = fragmentRefs[labelId]
        if (ref != null) {
            val fragment = ref.get()
            if (fragment != null) {
                return fragment as FloatHeaderListFragment?
            }
        }
        return null
    }
}
