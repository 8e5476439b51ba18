/*
 * Supplies a ViewPager with one fragment per story entity, choosing a video or web fragment from
 * each entity's edit_temp. setStories replaces the list. Because getItemPosition always answers
 * POSITION_NONE, the pager then discards and rebuilds its pages. A SparseArray tracks live
 * fragments by position, so the activity can reach the current page and updateStoryAt can push
 * fresh data into it.
 */
package com.tencent.wegame.story

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.story.entity.GameStoryEntity

class StoryViewpageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val entities = ArrayList<GameStoryEntity>()
    private val fragments = SparseArray<Fragment>()

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen; a null argument clears all pages.
     */
    fun setStories(storyentities: List<GameStoryEntity>?) {
        entities.clear()
        if (storyentities != null) {
            entities.addAll(storyentities)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment? {
        var fragment: Fragment? = null

        // An out-of-range position yields no fragment and is not recorded in the fragment map.
        if (position < 0 || position >= entities.size) {
            return null
        }

        val entity = entities[position]

        try {
            // An edit_temp of 2 selects VideoStoryDetailFragment; 1, 3 and every other value
            // select WebStoryDetailFragment.
            if (entity.edit_temp == 1) {
                fragment = WebStoryDetailFragment()
                fragment.arguments = Bundle()
            } else if (entity.edit_temp == 3) { // WebView内容
                fragment = WebStoryDetailFragment()
                fragment.arguments = Bundle()

            } else if (entity.edit_temp == 2) { // 视频内容
                fragment = VideoStoryDetailFragment()
                fragment.arguments = Bundle()
            } else { // 默认
                fragment = WebStoryDetailFragment()
                fragment.arguments = Bundle()
            }

            if (fragment.arguments != null) {
                // Attaches the entity as a serializable argument under the key storyEntity.
                fragment.arguments!!.putSerializable("storyEntity", entity)
            }

            // Records the fragment so that getFragment and updateStoryAt can find it by position
            // until destroyItem removes it.
            fragments.put(position, fragment)

            return fragment
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return null
    }

    override fun getCount(): Int {
        return entities.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        try {
            val f = `object` as Fragment
            // Removes the entry by value rather than by position, because after a data change the
            // destroyed fragment's old position may no longer match its index.
            val index = fragments.indexOfValue(f)
            if (index >= 0) {
                fragments.removeAt(index)
            }
        } catch (exception: Exception) {
            TLog.printStackTrace(exception)
        }

    }

    fun getFragment(index: Int): Fragment? {
        return fragments.get(index)
    }

    fun updateStoryAt(position: Int, entity: GameStoryEntity?) {
        // Runs the lookup on a later main-looper turn; if no StoryDetailFragment exists at that
        // position by then, the update is dropped without notice.
        MainLooper.getInstance().post {
            val fragment = fragments.get(position)
            if (fragment != null && fragment is StoryDetailFragment) {
                fragment.updateStoryInfo(entity)
            }
        }
    }

    /**
     * Forces the pager to treat every existing page as gone on each notifyDataSetChanged, so every
     * page is rebuilt from the current list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
