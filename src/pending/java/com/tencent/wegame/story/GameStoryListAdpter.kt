/*
 * List adapter for story feeds that also serves sticky-list headers, with one empty header group.
 * Each item it returns passes through getBaseItem, so video items are bound to the shared
 * scrolling-play helper before the list uses them.
 */
package com.tencent.wegame.story

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.CommonExAdapter
import com.tencent.wegame.common.multimedia.ScrollingPlaySimpleVideoListHelper
import com.tencent.wegame.story.feeds.VideoStoryViewItem

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

class GameStoryListAdpter(context: Context?, typeCount: Int, scrollingPlayVideoHelper: ScrollingPlaySimpleVideoListHelper) : CommonExAdapter<BaseItem<*>>(context, typeCount), StickyListHeadersAdapter {
    private val scrollingPlayHelper: ScrollingPlaySimpleVideoListHelper

    init {
        this.scrollingPlayHelper = scrollingPlayVideoHelper
    }


    /**
     * Routed through getBaseItem so the list never receives a video item without the helper set.
     */
    override fun getItem(position: Int): Any? {
        return getBaseItem(position)
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return View(context)
    }

    /**
     * Every position shares header id 0, so all rows form one group under the blank header view.
     */
    override fun getHeaderId(position: Int): Long {
        return 0
    }

    fun getBaseItem(position: Int): BaseItem<*> {
        // The cast throws if the stored data holds anything other than a BaseItem.
        val baseItem = super.getItem(position) as BaseItem<*>
        if (baseItem is VideoStoryViewItem) {
            val videoViewItem = baseItem as VideoStoryViewItem
            videoViewItem.setScrollingPlaySimpleVideoListHelper(scrollingPlayHelper)
        }
        return baseItem
    }
}
