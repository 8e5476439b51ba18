/*
 * Renders a news feed card with three parts: a top section with a title and a description, a grid
 * of images, and a bottom bar with source info and a share button. The constructor computes the
 * grid's column widths and image ratios once from resources and the screen width. Each grid cell
 * receives those values through a Bundle. The description's line count is measured off-screen on
 * the first bind and kept on the item, as is the expand/collapse state. Tapping the card or blank
 * grid space goes through jumpIntent, which reports the click and then opens the entity's intent
 * or falls back to a story_news deep link.
 */
@file:JvmName("NewsStoryViewItemKt")

package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.common.log.TLog
import com.tencent.dslist.base.BaseItem
import com.tencent.dslist.base.BaseItemAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.SimpleItemBuilder
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.imagewatcher.ImageWatchActivity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsTopBinding
import com.tencent.wegame.story.databinding.ListitemStoryFeedsNewsBinding
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

/**
 * 新闻信息流ViewItem
 */
@BaseitemViewTypeName(
    viewDataEntityClazz = NewsStoryEntity::class,
    viewDataEntityParamName = "",
    viewDataEntityParamValue = ""
)
class NewsStoryViewItem(context: Context, val rawData: NewsStoryEntity) :
    BaseBindingStoryViewItem<ListitemStoryFeedsNewsBinding>(context, rawData) {

    companion object {
        /**
         * Builds a report Bundle from the tab id and the entity's feed and recommendation fields,
         * caches it, and reports the click. It then tries the entity's own intent, and falls back
         * to a wgxpage deep link only if that intent is not handled.
         */
        fun jumpIntent(
            context: Context?,
            rawData: NewsStoryEntity,
            position: Int,
            extras: Bundle
        ) {
            // The extras must hold a Properties object under REPORT_PROPERTY, otherwise this cast
            // throws.
            val properties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
            val tabId = properties.getProperty(FeedsConstant.TAB_ID)

            val bundle = Bundle().also {
                it.putString("channelid", tabId)
                it.putInt("pos1", position)
                it.putString("detailid", rawData.feedId)
                it.putBoolean("cover", false)
                it.putBoolean("top", rawData.isTopFeeds)
                it.putString("type", "" + rawData.feedType)
                it.putString("docid", rawData.gicpInfo.docId)
                it.putString("iRecommendedID", rawData.gicpInfo.recommendId)
                it.putString("iRecommendedAlgID", rawData.gicpInfo.algoId)
                it.putString("recType", rawData.gicpInfo.recType)
                it.putString("recReasonID", rawData.gicpInfo.recReasonid)
                it.putInt("slideType", rawData.slideType)
            }
            UserBehaviorReportUtils.cacheCurrentMusic(bundle)
            ReportUtils.reportEvent_onClickFeedItem(rawData, extras.get(FeedsConstant.REPORT_PROPERTY) as Properties, position)

            // The fallback runs only when handleIntent returns false and the context is an
            // Activity, because startActivity is called on it directly.
            if (!IntentUtils.handleIntent(context, rawData.intent) && context is Activity) {
                val url = "wgxpage://" + "story_news?storyId=${rawData.feedId}"
                val intent = Intent().apply { data = Uri.parse(url) }
                // The link is started only if some activity resolves it, so startActivity is never
                // called with no handler. An exception while resolving is logged and treated as
                // unresolved.
                var handleDeeplink = false
                try {
                    if (intent.resolveActivity(context.packageManager) != null) {
                        handleDeeplink = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }
                if (handleDeeplink) {
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Horizontal padding; calcDescLineCount subtracts it from both sides of the screen width to
     * get the description's measuring width.
     */
    private var padding =
        context.resources.getDimensionPixelSize(R.dimen.D1)

    /**
     * Both ratios stay 0 until init reads them from float dimension resources.
     */
    private var singleColumnPicRatio = 0F
    private var multiColumnPicRatio = 0F

    private var multiColumnWidth = 0
    private var singleColumnWidth = 0

    private val gridItemBuilder: ItemBuilder = SimpleItemBuilder.create(PicViewItem::class.java)

    init {
        context.resources.apply {
            val t1 = TypedValue()
            // TypedValue.float only gives a meaningful number if the resource is declared as a
            // float dimension.
            getValue(R.dimen.story_news_one_pic_ratio, t1, true)
            singleColumnPicRatio = t1.float

            val t2 = TypedValue()
            getValue(R.dimen.story_news_other_pic_ratio, t2, true)
            multiColumnPicRatio = t2.float

            // Example: a 1080 px screen, D1 of 30 and a gap of 15 give (1080 - 120 - 30) / 3 =
            // 310, with integer division truncating. With a multi ratio of 1.0 and a single ratio
            // of 0.5, singleColumnWidth is then 310 * 1.0 / 0.5 = 620.
            multiColumnWidth =
                (ScreenUtils.getScreenWidth() - getDimensionPixelSize(R.dimen.D1) * 4 - getDimensionPixelSize(R.dimen.story_news_multi_column_pic_horz_gap) * 2) / MULTI_COLUMN_COUNT
            singleColumnWidth = (multiColumnWidth * multiColumnPicRatio / singleColumnPicRatio).toInt()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.listitem_story_feeds_news
    }

    /**
     * Binds the top, then the image grid, then the bottom bar. convertTop can also be re-run on
     * its own from the expand button.
     */
    override fun onBindViewHolder(binding: ListitemStoryFeedsNewsBinding?, position: Int) {
        convertTop(binding, position)
        convertPicGrid(binding, position)
        convertBottom(binding, position)
    }

    override fun onClick() {
        jumpIntent(context, rawData, itemPosition, extras)
    }

    /**
     * Stays null until the first bind measures the text; expanded then survives later rebinds of
     * the same item.
     */
    private var descLineCount: Int? = null
    private var expanded = false

    private fun convertTop(binding: ListitemStoryFeedsNewsBinding?, position: Int) {
        // Measuring inflates a whole layout, so it is done only once per item.
        if (descLineCount == null) {
            descLineCount = calcDescLineCount(context, rawData.content, padding)
        }
        binding?.topContainerView?.apply {
            descView?.apply {
                text = rawData.content
                // Text longer than five lines is cut to five with an ellipsis while collapsed;
                // otherwise every measured line is shown.
                if (descLineCount!! > DESC_LINE_COUNT_MAX && !expanded) {
                    setMaxLines(DESC_LINE_COUNT_MAX)
                    ellipsize = TextUtils.TruncateAt.END
                } else {
                    setMaxLines(descLineCount!!)
                    setEllipsize(null)
                }
            }
        }
        binding?.topContainerView?.apply {
            fullDescBtnView?.apply {
                // The toggle appears only when the text exceeds the limit, and its label reflects
                // the current state.
                visibility = if (descLineCount!! > DESC_LINE_COUNT_MAX) View.VISIBLE else View.GONE
                text = if (expanded) "收起" else "展开"
                // Flips the state and rebinds only the top section, which updates maxLines and the
                // label without rebuilding the grid.
                setOnClickListener {
                    expanded = !expanded
                    convertTop(binding, position)
                }
            }
        }
        FeedsViewUtils.setFeedsTitle(binding!!.topContainerView!!.title, rawData.title, rawData.isTopFeeds)
        // Applies the theme style carried in extras to the title and the share button.
        FeedsViewUtils.setFeedsStyleForThem(extras, binding.topContainerView!!.title, binding.bottomContainerView?.shareButton)
    }

    private fun convertPicGrid(binding: ListitemStoryFeedsNewsBinding?, position: Int) {
        binding?.gridView?.apply {
            visibility = if (rawData.imgUrlList.isEmpty()) View.GONE else View.VISIBLE
        }
        binding?.gridView?.apply {
            // A single image gets one wide column. Two or more images use three columns, so two
            // images leave the third column empty.
            if (rawData.imgUrlList.size == 1) {
                numColumns = 1
                columnWidth = singleColumnWidth
            } else {
                numColumns = MULTI_COLUMN_COUNT
                columnWidth = multiColumnWidth
            }
        }
        binding?.gridView?.apply {
            val context = this@NewsStoryViewItem.context
            // This local Bundle shadows the item's extras and passes the ratios and the image
            // count to every PicViewItem.
            val extras = Bundle().also {
                it.putFloat("single_column_pic_ratio", singleColumnPicRatio)
                it.putFloat("multi_column_pic_ratio", multiColumnPicRatio)
                it.putInt("pic_count", rawData.imgUrlList.size)
            }
            adapter = BaseItemAdapter(
                context, gridItemBuilder,
                gridItemBuilder.buildItems(
                    context, extras,
                    rawData.imgUrlList.subList(
                        0,
                        Math.min(MAX_SHOW_IMG_COUNT, rawData.imgUrlList.size)
                    )
                ),
                BaseItem.Listener { item, os ->
                    ReportUtils.reportEvent_onClickFeedNewsPic(context, rawData.feedId)
                    // os[0] is read as the tapped cell's index into the full URL list, so the
                    // viewer opens on that image and can page through all of them, including ones
                    // not shown in the grid.
                    ReportUtils.actionReport_onClickFeedNewPic(context, rawData.feedId)
                    val report = Properties().also {
                        it["topic_id"] = rawData.feedId
                    }
                    ImageWatchActivity.launch(
                        context, rawData.imgUrlList[os[0] as Int], rawData.imgUrlList,
                        "download_front_img", report, Color.BLACK, true
                    )
                    WGServiceManager.findService(ReportServiceProtocol::class.java)
                        .traceEvent(context, "105013")
                }
            )
        }
        binding?.gridView?.apply {
            // A tap on empty grid area acts like a tap on the card itself.
            setOnClickBlankSpaceListener {
                onClick()
            }
        }
    }

    private fun convertBottom(binding: ListitemStoryFeedsNewsBinding?, position: Int) {
        val context = context
        // The top layout data is applied through the item root and the bottom data through the
        // bottom container, both using the news source info.
        FeedsViewUtils.setFeedsTopLayoutData(
            context,
            position,
            extras,
            binding?.root!!,
            rawData,
            rawData.news.srcInfo
        )
        FeedsViewUtils.setFeedsBottomLayoutData(
            context,
            position,
            extras,
            binding?.bottomContainerView!!.root,
            rawData,
            rawData.news.srcInfo
        )
        binding?.bottomContainerView?.apply {
            shareButton?.apply {
                setOnClickListener {
                    // Sharing also reads REPORT_PROPERTY from extras and has the same cast
                    // requirement as jumpIntent.
                    CommonShareHelper.shareNewsForFeed(context, rawData, extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties)
                    FeedsViewUtils.feedsShareReport(extras, position, rawData)
                }
            }
        }
    }
}

/**
 * Inflates a detached top layout, sets the text, and measures it at an exact width (the screen
 * width minus padding on both sides) with unbounded height, then lays it out and returns the
 * TextView's line count. Example: 1080 px and a padding of 30 measure at 1020 px.
 */
internal fun calcDescLineCount(context: Context, desc: String?, padding: Int): Int {
    val binding = LayoutStoryFeedsNewsTopBinding.inflate(LayoutInflater.from(context), null)
    binding.descView.text = desc
    val width = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth() - padding * 2, View.MeasureSpec.EXACTLY)
    val height = View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED)
    binding.root.measure(width, height)
    binding.root.layout(0, 0, binding.root.measuredWidth, binding.root.measuredHeight)
    return binding.descView.layout.lineCount
}

/**
 * Number of grid columns, the collapsed description line limit, and the maximum number of images
 * shown.
 */
internal const val MULTI_COLUMN_COUNT = 3
internal const val DESC_LINE_COUNT_MAX = 5
internal const val MAX_SHOW_IMG_COUNT = 3
