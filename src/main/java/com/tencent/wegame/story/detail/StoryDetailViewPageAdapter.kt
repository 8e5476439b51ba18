/*
 * Feeds a ViewPager with one detail fragment per story entity, choosing the fragment class from
 * edit_temp and passing the entity under the "storyEntity" argument key. setPages replaces the
 * list and notifies the pager, and since getItemPosition returns POSITION_NONE, every existing
 * page is then rebuilt. getItem records each fragment it creates in a position map that
 * destroyItem prunes, so currentDetailFragment and updateStoryInfo reach only fragments made by
 * getItem and not yet destroyed.
 */
package com.tencent.wegame.story.detail

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.entity.GameStoryEntity

class StoryDetailViewPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val pages: MutableList<GameStoryEntity> = mutableListOf()

    /**
     * Maps a pager position to its live fragment; a lookup returns null for positions with no
     * recorded fragment.
     */
    private val pos2Fragment : SparseArray<Fragment> = SparseArray()

    /**
     * Null just empties the list; entries are copied into the adapter's own list.
     */
    fun setPages(pages: List<GameStoryEntity>?) {
        this.pages.clear()
        pages?.run { this@StoryDetailViewPageAdapter.pages.addAll(this) }
        notifyDataSetChanged()
    }

    fun getPages() : List<GameStoryEntity>{
        return pages
    }

    override fun getItem(position: Int): Fragment {
        // An out-of-range position gets a fragment with no arguments that is not recorded in the
        // map.
        if (position < 0 || position >= pages.size) return WebStoryDetailFragment()

        val storyEntity = pages[position]

        try {
            // edit_temp selects the detail page type; unknown values fall back to the web story page
            val fragment = if (storyEntity.edit_temp == 1) {
                WebStoryDetailFragment()
            } else if (storyEntity.edit_temp == 4) {
                WebNewsDetailFragment()
            } else if (storyEntity.edit_temp == 3) {
                AudioStoryDetailFragment()
            } else if (storyEntity.edit_temp == 2) {
                VideoStoryDetailFragment()
            } else {
                WebStoryDetailFragment()
            }

            fragment.arguments = Bundle()
            fragment.arguments?.apply {
                putSerializable("storyEntity", storyEntity)
            }
            // Replaces any earlier fragment stored for this position.
            pos2Fragment.put(position, fragment)
            return fragment
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return WebStoryDetailFragment()
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        super.destroyItem(container, position, o)

        try {
            val fragment = o as Fragment

            // Matched by value, not position, so a newer fragment stored under the same position
            // is kept.
            val index = pos2Fragment.indexOfValue(fragment)
            if (index >= 0) {
                pos2Fragment.removeAt(index)
            }
        } catch (ex: Exception) {
            TLog.printStackTrace(ex)
        }
    }

    // Always recreate pages when the data set changes
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


    fun currentDetailFragment(position: Int): Fragment? {
        return pos2Fragment.get(position)
    }

    fun updateStoryInfo(position: Int, storyEntity: GameStoryEntity) {
        // The map is read on the main thread; nothing happens unless the page is live and is a
        // StoryDetailFragment.
        AppExecutors.getInstance().mainThread().execute {
            val fragment : Fragment? = pos2Fragment.get(position)
            if (fragment != null && fragment is StoryDetailFragment) {
                fragment.updateStoryInfo(storyEntity)
            }
        }
    }
}
