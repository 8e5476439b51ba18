/*
 * Shows a topic story whose body is a horizontal pager of sub-stories, and passes show and hide
 * events from the outer pager down to the sub-story page that is current. onBindView binds the
 * entity and, 500 ms later, builds the inner ViewPager, its SlidePageAdapter and a
 * ViewPageChangeListener, which it stores in the pager's tag. onPageShown and onPageHidden read
 * that tag to reach the current sub-item. If onPageShown runs before the tag is set,
 * pendingSelection records the show so the delayed setup can replay it. StoryItemBuilder picks an
 * image, video or music page for each sub-story from its edit_temp.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.tencent.dslist.adapterview.slide.SlidePageAdapter
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.Item
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.TopicStoryListItemBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.ScaleInTransformer
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.viewpagerindicator.LinePageIndicator

class TopicalStotyViewStyle(context: Context, extras: Bundle, rawData: GameTopicalStoryEntity, metaData: ItemMetaData, position: Int, type: String) :
        BaseItem<GameTopicalStoryEntity>(context, extras, rawData, metaData, position, type), ViewPageStateListener {
    /**
     * True when this item was shown before the delayed pager setup stored its listener.
     * onPageHidden clears it.
     */
    private var pendingSelection = false

    override fun attach(context: Context) {
    }

    override fun onBindView(holder: ViewHolder, position: Int, newState: Int, isForward: Boolean) {
        StoryViewHelper.bindStory(context, holder, bundle, rawData, position)
        val binding = DataBindingUtil.bind<TopicStoryListItemBinding>(holder.itemView)
        binding.context = context
        binding.entity = rawData

        val topicInfo = binding.topicalInfo
        // Stays hidden until onPageShown makes topical_info visible.
        topicInfo.visibility = View.INVISIBLE
        MainLooper.getInstance().postDelayed({
            val mainSubViewPage = holder.getView<View>(R.id.topical_story_list) as ViewPager
            val items = mutableListOf<Item>()
            val adapter = SlidePageAdapter(context, items, 1, false)
            mainSubViewPage.adapter = adapter
            mainSubViewPage.pageMargin = DeviceUtils.dp2px(context, 14.6f).toInt()
            mainSubViewPage.offscreenPageLimit = 3
            mainSubViewPage.setPageTransformer(true, ScaleInTransformer(0.79f, null))
            val pageChangeListener = ViewPageChangeListener(context, mainSubViewPage)
            // A recycled view keeps the listener from its earlier bind in the tag. Removing it
            // stops two listeners from both forwarding show and hide events.
            val oldListener = mainSubViewPage.tag
            if (oldListener is ViewPageChangeListener) {
                mainSubViewPage.removeOnPageChangeListener(oldListener)
            }
            // Later onPageShown and onPageHidden calls find the listener through this tag. Without
            // it they fall back to setting pendingSelection.
            mainSubViewPage.addOnPageChangeListener(pageChangeListener)
            (mainSubViewPage.tag) = pageChangeListener

            val indicator = holder.getView<LinePageIndicator>(R.id.sub_page_flag)
            indicator.setViewPager(mainSubViewPage)
            val builder = StoryItemBuilder.createBuilder()
            val subList = ArrayList<Item>()
            // A null story_list leaves the adapter empty.
            if (rawData.story_list != null) {
                for (subStory in rawData.story_list) {
                    // Each sub-story gets its topic's content_id, which the video page later
                    // passes to StoryViewHelper.playStory.
                    subStory.topicId = rawData.content_id
                    subList.add(builder!!.createItem(context, Bundle(), subStory))
                }
            }
            adapter.setItems(subList)
            // Starts at size × 1000, so 3 sub-stories open on page 3000, far from index 0. An
            // empty list gives 0.
            mainSubViewPage.currentItem = subList.size * 1000

            // 若页面在初始化完成前已被选中，补发选中回调
            if (pendingSelection) {
                // Passes the same value twice, so the sub-item's position < newState test is
                // false.
                pageChangeListener.notifyPageChanged(mainSubViewPage.currentItem, mainSubViewPage.currentItem)
            }
        }, 500)
    }

    override fun onPageShown(viewHolder: ViewHolder?, position: Int, newState: Int) {
        if (viewHolder == null) return

        StoryViewHelper.showStory(context, viewHolder, rawData, position, newState)
        val topicInfo = viewHolder.getView<View>(R.id.topical_info)
        topicInfo.visibility = View.VISIBLE

        // A position lower than newState means a forward move. Only forward moves play the info
        // animation and report a slide event.
        if (position < newState) {
            val hiddenAnimation = AnimationUtils.loadAnimation(context, R.anim.story_info_animation)
            hiddenAnimation.fillAfter = true
            if (viewHolder.getView<View>(R.id.sub_story_list) != null) {
                viewHolder.getView<View>(R.id.sub_story_list).startAnimation(hiddenAnimation)
            }
            ReportUtils.reportEvent(context, ReportUtils.slideEventType())
        }
        val contentId = rawData.content_id
        ReportUtils.reportContentEvent(context, contentId, false)
        // The title width is the screen width minus 42.6 dp. For example, 1080 px at density 3
        // gives 1080 − 127.8 = 952.2, which truncates to 952.
        val titleWith = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 42.6f)).toInt()
        val title = viewHolder.getView<View>(R.id.topical_title) as TextView
        StoryViewHelper.setTitle(title, titleWith, rawData.title)

        val mainSubViewPage = viewHolder.getView<ViewPager>(R.id.topical_story_list)
        val pageChangeListener = mainSubViewPage.tag
        // The sub-pager is already built, so the current sub-page is shown directly. Otherwise the
        // show is left for the delayed setup in onBindView.
        if (pageChangeListener != null && pageChangeListener is ViewPageChangeListener) {
            pageChangeListener.notifyPageChanged(pageChangeListener.getCurrentPosition(), pageChangeListener.getCurrentPosition())
        } else {
            pendingSelection = true
        }
    }

    override fun onPageHidden(viewHolder: ViewHolder?) {
        if (viewHolder == null) return

        StoryViewHelper.resetStory(context, viewHolder)
        val mainViewPage = viewHolder.getView<ViewPager>(R.id.topical_story_list)
        val pageChangeListener = mainViewPage.tag
        // Hides whichever sub-page the listener last recorded as current.
        if (pageChangeListener != null && pageChangeListener is ViewPageChangeListener) {
            pageChangeListener.notifyPageDeselected()
        }
        pendingSelection = false
    }

    // 将ViewPage的页面回调转换到SubViewPage页面选中
    protected class ViewPageChangeListener(private val context: Context, private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {
        private val adapter: SlidePageAdapter<*> = viewPager.getAdapter() as SlidePageAdapter<*>
        private var currentPosition: Int = 0
        /**
         * Makes the first onPageSelected skip the switch report.
         */
        private var ignoreFirstSelect = true

        fun getCurrentPosition(): Int {
            return currentPosition
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(newState: Int) {
            // Reports a switch only on forward moves after the first selection.
            if (!ignoreFirstSelect && currentPosition < newState) {
                ReportUtils.reportEvent(context, ReportUtils.switchEventType())
            }
            ignoreFirstSelect = false
            // The old page must be hidden while currentPosition still points at it, then the new
            // page is shown, then the position is updated. Reordering these steps would hide the
            // new page instead.
            notifyPageDeselected()
            notifyPageChanged(currentPosition, newState)
            currentPosition = newState
        }

        override fun onPageScrollStateChanged(position: Int) {

        }

        fun notifyPageChanged(position: Int, newState: Int) {
            // Skips negative indexes. SlidePageAdapter.getViewHolder may still give null, which
            // the video page handles by setting its own pendingSelection.
            if (newState > -1) {
                val item = adapter.getItem(newState)
                if (item is ViewPageStateListener) {
                    val viewHolder = SlidePageAdapter.getViewHolder(viewPager, newState)
                    item.onPageShown(viewHolder, position, newState)
                }
            }
        }

        fun notifyPageDeselected() {
            if (currentPosition > -1) {
                val item = adapter.getItem(currentPosition)
                if (item is ViewPageStateListener) {
                    val viewHolder = SlidePageAdapter.getViewHolder(viewPager, currentPosition)
                    item.onPageHidden(viewHolder)
                }
            }
        }
    }

    class StoryItemBuilder(type2MetaData: Map<String, ItemMetaData>) : ItemBuilder(type2MetaData) {

        /**
         * edit_temp 1, 2 and 3 map to the image, video and music types. Any other value, or an
         * entity that is not a GameStoryEntity, gives null.
         */
        protected override fun resolveType(itemRawData: Any): String? {
            if (itemRawData is GameStoryEntity) {
                if (itemRawData.edit_temp == 1) {
                    return imageType
                } else if (itemRawData.edit_temp == 2) {
                    return videoType
                } else if (itemRawData.edit_temp == 3) {
                    return musicType
                }
            }
            return null
        }

        companion object {
            val imageType = "view_type_image"
            val videoType = "view_type_video"
            val musicType = "view_type_music"

            /**
             * Links each type to its layout and item class. The result is nullable, and the caller
             * unwraps it with !!.
             */
            fun createBuilder(): ItemBuilder? {
                return ItemBuilder.Factory(StoryItemBuilder::class.java)
                        .register(imageType, R.layout.topic_story_page, SubStotyViewStyle::class.java)
                        .register(videoType, R.layout.video_sub_story_page, VideoSubStotyViewStyle::class.java)
                        .register(musicType, R.layout.music_sub_story_page, MusicSubStotyViewStyle::class.java)
                        .build()
            }
        }
    }

    companion object {
        private const val TAG = "TopicalStotyViewStyle"
    }
}
