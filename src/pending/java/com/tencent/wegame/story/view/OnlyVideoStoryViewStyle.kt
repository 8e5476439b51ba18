/*
 * Binds a story list item whose horizontal ViewPager shows one page, built from a copy of the
 * story entity, and sets that pager up 500 ms after binding. The outer list treats the item as a
 * ViewPageStateListener: on selection it shows the topical info, may animate and report dwell
 * time, then passes the selection on to the inner pager's current page. It reaches that page
 * through a ViewPageChangeListener kept in the pager's tag. A selection that arrives before the
 * delayed setup has stored that listener is recorded in pendingPageSelect and replayed at the end
 * of setup; deselection clears it. Tapping the item starts playback through playStory.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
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
import com.tencent.wegame.story.databinding.OnlyVideoStoryListItemBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.ScaleInTransformer
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.viewpagerindicator.LinePageIndicator

class OnlyVideoStoryViewStyle : BaseItem<GameStoryEntity>, ViewPageStateListener {
    /**
     * Set by onPageSelected when the pager tag holds no ViewPageChangeListener yet; read at the
     * end of the delayed setup in onBindView and reset by onPageDeselected.
     */
    private var pendingPageSelect: Boolean = false

    constructor(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, rawType: Int, type: String) : super(context, extras, rawData, metaData, rawType, type)

    /**
     * Does nothing; playback for this item is started by the click listener set in onBindView.
     */
    override fun attach(context: Context) {

    }

    override fun onBindView(holder: ViewHolder, position: Int, type: Int, isRecycled: Boolean) {
        StoryViewHelper.initStoryInfoView(context, holder, extras, rawData, position)

        val storyTitle = holder.getView<TextView>(R.id.sub_topical_title)
        storyTitle.text = rawData.source_org_info?.org_name ?: ""

        // Binds the item's data-binding layout; the !! throws if the item view is not a
        // data-binding layout, and topicalInfo stays hidden until onPageSelected shows it.
        var storyListItemBinding = DataBindingUtil.bind<OnlyVideoStoryListItemBinding>(holder.itemView)
        storyListItemBinding!!.context = context
        storyListItemBinding!!.extras = extras
        storyListItemBinding!!.rawData = rawData
        storyListItemBinding.topicalInfo.visibility = View.INVISIBLE

        // The pager is set up 500 ms later, so an onPageSelected arriving before then finds no
        // listener in the tag and falls back to pendingPageSelect.
        MainLooper.getInstance().postDelayed({
            val storyList = holder.getView<View>(R.id.topical_story_list) as ViewPager
            val dataList: MutableList<Item> = arrayListOf()

            val adapter = SlidePageAdapter(context, dataList, 1, false)
            storyList.adapter = adapter


            storyList.pageMargin = DeviceUtils.dp2px(context, 14.6f).toInt()  //设置page间间距，自行根据需求设置
            storyList.offscreenPageLimit = 3 //设置缓存的页面数量  左->当前->右侧
            storyList.setPageTransformer(true, ScaleInTransformer(0.79f, null))
            (storyList.tag as? ViewPager.OnPageChangeListener)?.let { storyList.removeOnPageChangeListener(it) }
            val changeListener = ViewPageChangeListener(context, storyList)
            storyList.addOnPageChangeListener(changeListener)
            storyList.tag = changeListener
            holder.getView<LinePageIndicator>(R.id.sub_page_flag).setViewPager(storyList)

            //每个页法定义为一个BaseItem, 每一页的数据Item保存在SimpleItemBuilder
            val builder = SimpleItemBuilder.newItemBuilder(R.layout.only_video_sub_story_page, OnlyVideoSubStotyViewStyle::class.java)

            val itemList: MutableList<Item> = arrayListOf()
            // The copy lets bg_info be replaced for the page without changing rawData, which this
            // item's own binding still uses.
            val entity = rawData.copy()
            //有主题背景时优先使用主题背景
            entity.bg_info = if (entity.theme_bg_info != null) entity.theme_bg_info.copy() else entity.bg_info
            // The single page item is built with an empty Bundle, not this item's extras.
            val item = builder!!.newItem(context, Bundle(), entity)
            itemList.add(item)

            adapter.addItemList(itemList)
            storyList.setCurrentItem(itemList.size * 1000) //起始页设为较大的位置
            // Replays a select that came during the delay, on the listener's current position.
            if (pendingPageSelect) {
                changeListener.notifyPageSelected(changeListener.getCurrentPosition(), changeListener.getCurrentPosition())
            }
        }, 500)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playStory(context, rawData, holder)
            }
        })
    }

    /**
     * Called by the outer list when this item becomes the selected page; holder may be null, in
     * which case nothing happens.
     */
    override fun onPageSelected(holder: ViewHolder?, oldPager: Int, pager: Int) {
        if (holder != null) {
            StoryViewHelper.pageSelected(context, holder, rawData, oldPager, pager)
            holder.getView<View>(R.id.topical_info).visibility = View.VISIBLE

            // A higher new index than the old one means a forward move, and only that plays the
            // info animation and reports DWELL_TIME_P1.
            if (oldPager < pager) {
                val anim = AnimationUtils.loadAnimation(context, R.anim.story_info_animation)
                anim.setFillAfter(true)
                if (holder.getView<View>(R.id.sub_story_list) != null) {
                    holder.getView<View>(R.id.sub_story_list).startAnimation(anim)
                }
                ReportUtils.reportDwellTime(context, ReportUtils.DWELL_TIME_P1)
            }
            // Reported on every selection, whatever the direction.
            ReportUtils.reportOnlyVideoStoryData(context, rawData.content_id, false)

            //标题
            val titleMaxWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 42.6f)).toInt()
            val titleView = holder.getView<View>(R.id.topical_title) as TextView
            var title: String = rawData.title
            StoryViewHelper.initTileView(titleView, titleMaxWidth, title)
            val storyList = holder.getView<ViewPager>(R.id.topical_story_list)
            // Passes the selection to the inner pager's current page, using the same position as
            // old and new; until the delayed setup stores the listener, the select is only
            // recorded.
            val changeListener = storyList.tag
            if (changeListener != null && changeListener is ViewPageChangeListener) {
                changeListener.notifyPageSelected(changeListener.getCurrentPosition(), changeListener.getCurrentPosition())
            } else
                pendingPageSelect = true
        }
    }

    /**
     * Clearing the flag stops a select that was recorded during the delay from being replayed
     * after this item has been deselected.
     */
    override fun onPageDeselected(holder: ViewHolder?) {
        if (holder != null) {
            StoryViewHelper.pageUnSelected(context, holder)
            val storyList = holder.getView<ViewPager>(R.id.topical_story_list)
            val changeListener = storyList.tag
            if (changeListener != null && changeListener is ViewPageChangeListener) {
                changeListener.notifyPageDeselected()
            }
            pendingPageSelect = false
        }
    }

    //pager 切换监听
    protected class ViewPageChangeListener(private val context: Context, private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {
        /**
         * Position last reported as selected; starts at 0 and is the page notifyPageDeselected
         * acts on.
         */
        private var currentPosition = 0
        private val adapter: SlidePageAdapter<*>
        /**
         * False until the first onPageSelected, so the first select never reports DWELL_TIME_P2.
         */
        private var started = false

        init {
            // The pager's adapter must already be a SlidePageAdapter when this is built, or the
            // cast throws; onBindView sets the adapter first.
            adapter = viewPager.adapter as SlidePageAdapter<*>
        }

        fun getCurrentPosition(): Int {
            return currentPosition
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Deselects the old page while currentPosition still holds it, then selects the new one.
         * For example, moving from 1000 to 1001 sends onPageDeselected to page 1000 and
         * onPageSelected(holder, 1000, 1001) to page 1001.
         */
        override fun onPageSelected(position: Int) {
            if (started && currentPosition < position) {
                ReportUtils.reportDwellTime(context, ReportUtils.DWELL_TIME_P2)
            }
            started = true
            notifyPageDeselected()
            notifyPageSelected(currentPosition, position)
            currentPosition = position
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        fun notifyPageSelected(old: Int, current: Int) {
            // Negative positions are skipped. Only items that implement ViewPageStateListener are
            // told, along with the holder SlidePageAdapter finds for that position in the pager.
            if (current > -1) {
                val item = adapter.getItem(current)
                if (item is ViewPageStateListener) {
                    val holder = SlidePageAdapter.getViewHolder(viewPager as ViewGroup, current)
                    (item as ViewPageStateListener).onPageSelected(holder, old, current)
                }
            }
        }

        fun notifyPageDeselected() {
            if (currentPosition > -1) {
                val item = adapter.getItem(currentPosition)
                if (item is ViewPageStateListener) {
                    val holder = SlidePageAdapter.getViewHolder(viewPager as ViewGroup, currentPosition)
                    (item as ViewPageStateListener).onPageDeselected(holder)
                }
            }
        }
    }

    companion object {
        private val TAG = "OnlyVideoStoryViewStyle"
    }
}
