/*
 * Shows a music story as a list item whose view holds a nested ViewPager of sub pages. Binding
 * hides the info block and, 500 ms later on the main looper, builds the inner pager with one
 * OnlyMusicSubStotyViewStyle page, storing its ViewPageChangeListener in the pager's tag. Outer
 * select and deselect events reach the inner current page through that tag; if the tag is not
 * ready yet, pendingSelect defers the inner selection until the delayed setup ends.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.tencent.dslist.adapterview.slide.SlidePageAdapter
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.Item
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.SimpleItemBuilder
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.OnlyMusicStoryListItemBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.ScaleInTransformer
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.viewpagerindicator.LinePageIndicator

class OnlyMusicStoryViewStyle : BaseItem<GameStoryEntity>, ViewPageStateListener {

    // set when this page is selected before its pager has been set up
    private var pendingSelect: Boolean = false

    constructor(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, dataSeq: Int, type: String)
            : super(context, extras, rawData, metaData, dataSeq, type) {
    }


    override fun attach(context: Context) {
       showStory(context,rawData)
    }

    /**
     * Every selection shows the info block, reports the story with false and refits the title;
     * only a forward move (prePosition below position) also animates the sub story list and
     * reports an automatic swipe.
     */
    override fun onPageSelected(holder: ViewHolder?, prePosition: Int, position: Int) {
        holder?.let {
            StoryViewHelper.bindStory(context, holder, rawData, prePosition, position)
            it.getView<View>(R.id.topical_info).visibility = View.VISIBLE
            if (prePosition < position) {
                it.getView<View>(R.id.sub_story_list)?.startAnimation(AnimationUtils.loadAnimation(
                        context, R.anim.story_info_animation).apply {
                    fillAfter = true
                })
                ReportUtils.reportSwipe(context, ReportUtils.getAutoSwipeReportId())
            }
            ReportUtils.reportStory(context, rawData.content_id, false)
            // Screen width less 42.6dp, truncated to whole pixels.
            val titleWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 42.6F)).toInt()
            StoryViewHelper.setTitle(it.getView<TextView>(R.id.topical_title), titleWidth, rawData.title)
            val viewPager = it.getView<ViewPager>(R.id.topical_story_list)
            // The tag holds a ViewPageChangeListener only after the delayed setup in onBindView
            // has run; the inner current page is passed as both positions.
            val pageChangeListener = viewPager.tag
            if (pageChangeListener is ViewPageChangeListener) {
                pageChangeListener.notifyPageSelected(pageChangeListener.currentPage, pageChangeListener.currentPage)
            } else {
                pendingSelect = true
            }
        }

    }

    /**
     * Clearing pendingSelect stops a still-pending delayed setup from selecting an inner page of
     * an item already deselected.
     */
    override fun onPageDeselected(holder: ViewHolder?) {
        holder?.let {
            StoryViewHelper.recycleStory(context, holder)
            val viewPager = it.getView<ViewPager>(R.id.topical_story_list)
            val pageChangeListener = viewPager.tag
            if (pageChangeListener is ViewPageChangeListener) {
                pageChangeListener.notifyPageDeselected()
            }
            pendingSelect = false
        }
    }

    override fun onBindView(holder: ViewHolder, position: Int, dataCount: Int, isScrolling: Boolean) {
        StoryViewHelper.bindStory(context, holder, bundle, rawData, position)
        holder.getView<TextView>(R.id.sub_topical_title).text = rawData.source_org_info?.org_name?:""
        val binding = DataBindingUtil.bind<OnlyMusicStoryListItemBinding>(holder.getConvertView())
        binding.context = context
        binding.extras = bundle
        binding.rawData = rawData
        // Stays invisible until onPageSelected shows it.
        binding.topicalInfo.visibility = View.INVISIBLE
        // Runs with the holder captured here, 500 ms after binding.
        MainLooper.getInstance().postDelayed({
            val viewPager = holder.getView<ViewPager>(R.id.topical_story_list)
            val list = ArrayList<Item<GameStoryEntity>>()
            val adapter = SlidePageAdapter(context, list, 1, false)
            viewPager.adapter = adapter
            viewPager.pageMargin = DeviceUtils.dp2px(context, 14.6F).toInt()
            viewPager.offscreenPageLimit = 3

            viewPager.setPageTransformer(true, ScaleInTransformer(0.79f, null))
            // The adapter must already be set, since the listener's constructor casts
            // viewPager.adapter to SlidePageAdapter.
            val pageChangeListener = ViewPageChangeListener(context, viewPager)
            // A rebound holder may still carry the listener from an earlier bind; removing it
            // first keeps a rebind from leaving two listeners that both forward events.
            val oldListener = viewPager.tag
            if (oldListener is ViewPageChangeListener) {
                viewPager.removeOnPageChangeListener(oldListener)
            }
            viewPager.addOnPageChangeListener(pageChangeListener)
            viewPager.tag = pageChangeListener

            holder.getView<LinePageIndicator>(R.id.sub_page_flag).setViewPager(viewPager)

            val builder = SimpleItemBuilder.getBuilder(R.layout.only_music_sub_story_page, OnlyMusicSubStotyViewStyle::class.java)

            val itemList = ArrayList<Item<GameStoryEntity>>()
            // The sub page reads bg_info, so the copy takes theme_bg_info when present and
            // otherwise keeps the story's own bg_info, leaving rawData itself unchanged.
            val extData = rawData.copy()
            val theme_bg_info = extData.theme_bg_info
            extData.bg_info = theme_bg_info?.copy() ?: extData.bg_info
            itemList.add(builder!!.build(context, Bundle(), extData))
            adapter.setItems(itemList)

            // With the one item built here this is 1000, starting the pager far from index 0.
            val setCount = 1000 * itemList.size
            viewPager.currentItem = setCount
            // Honors a selection that came before this setup, passing 0 rather than the pager's
            // current item.
            if (pendingSelect) {
                pageChangeListener.notifyPageSelected(0, 0)
            }
        }, 500)
    }


    /**
     * Forwards inner page changes to adapter items that implement ViewPageStateListener and
     * remembers the last selected position in currentPage.
     */
    protected class ViewPageChangeListener(private val context: Context, private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {

        private val adapter = viewPager.adapter as SlidePageAdapter<*>
        var currentPage = 0
            private set
        /**
         * False until the first onPageSelected, so the first selection never reports a swipe.
         */
        private var initialized = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * The old page is deselected and the new one selected before currentPage moves. Example:
         * going from 1000 to 1001 deselects 1000, selects 1001 with prePosition 1000 and reports a
         * swipe.
         */
        override fun onPageSelected(position: Int) {
            if (initialized && currentPage < position) {
                ReportUtils.reportSwipe(context, ReportUtils.getPageChangeReportId())
            }
            initialized = true
            notifyPageDeselected()
            notifyPageSelected(currentPage, position)
            currentPage = position
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        /**
         * Negative positions and positions without an adapter item are ignored.
         */
        fun notifyPageSelected(prePosition: Int, position: Int) {
            if (position > -1) {
                adapter.getItem(position)?.let {
                    if (it is ViewPageStateListener) {
                        it.onPageSelected(SlidePageAdapter.getViewHolder(viewPager, position), prePosition, position)
                    }

                }
            }
        }

        /**
         * Acts on currentPage, so it must run before currentPage is updated.
         */
        fun notifyPageDeselected() {
            if (currentPage > -1) {
                adapter.getItem(currentPage)?.let {
                    if (it is ViewPageStateListener) {
                        it.onPageDeselected(SlidePageAdapter.getViewHolder(viewPager, currentPage))
                    }

                }
            }
        }
    }

    companion object {
        private val TAG = "OnlyMusicStoryViewStyle"
    }

}
