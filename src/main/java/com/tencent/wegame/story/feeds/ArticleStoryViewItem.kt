/*
 * Renders an article card in a story feed and handles taps on it and on its share button. On bind
 * it shows the item and sizes the video area to screen width at a 1.7777778 width-to-height ratio.
 * It then fills the title, subtitle and cover, resets the comment carousel, wires the share button
 * and hands the top and bottom strips to FeedsViewUtils. A tap on the card goes through the
 * companion jumpIntent, which builds a report bundle, logs the click and opens either the entity's
 * intent or the article detail page. The comment carousel works through viewLayout,
 * commentShowPosition and currenCommentLayout: setCommentInfo fills viewLayout, setCommentViewData
 * picks the visible entry, and animHeightToView loops through fade-in, hold, fade-out and the next
 * comment.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.ShowCommentInfo
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import java.util.ArrayList
import java.util.Arrays
import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = ArticleStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
open class ArticleStoryViewItem(context: Context, val rawData: ArticleStoryEntity) : BaseStoryViewItem(context, rawData) {
    /**
     * Set false when a bind or a comment fill readies the carousel, and true while setCommentInfo
     * rebuilds the comment views.
     */
    var stopAnimation = true

    override fun onClick() {
        // Requires extras to be set before a tap, since it is forced non-null; itemPosition goes
        // into the report bundle as pos1.
        jumpIntent(context, rawData, itemPosition, extras!!)
    }

    override fun getLayoutId() = R.layout.article_story_list_item

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView)?.visibility = View.VISIBLE
        setVideoSize(holder)
        // An empty or null title hides the title view; otherwise FeedsViewUtils formats it using
        // the top-feed flag.
        if (!TextUtils.isEmpty(rawData.title)) {
            FeedsViewUtils.setFeedsTitle(holder.findViewById(R.id.title), rawData.title, rawData.isTopFeeds)
        } else {
            holder.setVisibility(R.id.title, View.GONE)
        }
        if (!TextUtils.isEmpty(rawData.subTitle)) {
            holder.setVisibility(R.id.sub_title, View.VISIBLE)
            (holder.findViewById(R.id.sub_title) as TextView).text = rawData.subTitle
        } else {
            holder.setVisibility(R.id.sub_title, View.GONE)
        }

        // Applies the theme from extras to the title and share icon after the title text is set.
        FeedsViewUtils.setFeedsStyleForThem(extras, holder.findViewById(R.id.title) as TextView, holder.findViewById(R.id.share_button) as ImageView)

        WGImageLoader.displayImage(rawData.imgUrl, (holder.findViewById(R.id.article_cover) as ImageView), R.drawable.empty_img_bg_c2)
        // Restarts the carousel at the first comment and keeps the comment area laid out but
        // hidden (INVISIBLE, not GONE) until comments are filled.
        commentShowPosition = 0
        stopAnimation = false
        holder.findViewById<ViewGroup>(R.id.comment_layout).visibility = View.INVISIBLE
        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
        }, 1000)

        // Sharing starts only when the context is an Activity, but the share is reported in both
        // cases; this bundle carries the same keys as jumpIntent except slideType.
        holder.findViewById<View>(R.id.share_button).setOnClickListener {
            if (context is Activity) {
                // extras must hold a Properties object under REPORT_PROPERTY, or this cast throws.
                val reportProperty = extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties
                CommonShareHelper.shareArticleForFeed(context, rawData, reportProperty)
            }
            FeedsViewUtils.feedsShareReport(extras, position, rawData)

            val reportProperty = extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties
            val tabId = reportProperty.getProperty(FeedsConstant.TAB_ID)
            val bundle = Bundle()
            bundle.putString("channelid", tabId)
            bundle.putInt("pos1", position)
            bundle.putString("detailid", rawData.feedId)
            bundle.putBoolean("cover", false)
            bundle.putBoolean("top", rawData.isTopFeeds)
            // Concatenating with an empty string stores feedType in its text form.
            bundle.putString("type", "" + rawData.feedType)
            bundle.putString("docid", rawData.gicpInfo.docId)
            bundle.putString("iRecommendedID", rawData.gicpInfo.recommendId)

            bundle.putString("iRecommendedAlgID", rawData.gicpInfo.algoId)
            bundle.putString("recType", rawData.gicpInfo.recType)
            bundle.putString("recReasonID", rawData.gicpInfo.recReasonid)


            // The bundle is cached for behavior reporting, then the share is reported by feed id.
            UserBehaviorReportUtils.cacheCurrentMusic(bundle)
            UserBehaviorReportUtils.reportShare(rawData.feedId)
        }
        // Both strips are filled from rawData.article.srcInfo with the same position and extras as
        // the rest of the card.
        FeedsViewUtils.setFeedsTopLayoutData(context, position, extras, holder.itemView, rawData, rawData.article.srcInfo)
        FeedsViewUtils.setFeedsBottomLayoutData(context, position, extras, holder.itemView, rawData, rawData.article.srcInfo)
    }

    /**
     * Returns full screen width and the matching height; a 1080-pixel-wide screen gives [1080,
     * 607].
     */
    fun getCardSize(context: Context): IntArray {
        val size = IntArray(2)
        size[0] = ScreenUtils.getScreenWidth()
        size[1] = getCardHeight(size[0], 1.7777778f)
        TLog.d("VideoStoryViewItem", "getGameLibraryCardSize size:" + Arrays.toString(size))
        return size
    }

    fun setVideoSize(holder: BaseViewHolder?) {
        val size = getCardSize(context)
        // Leaves the layout untouched if either dimension is not positive, such as when the screen
        // width reads as zero.
        if (size.size != 2 || size[0] <= 0 || size[1] <= 0) {
            return
        }
        // If the holder, video_layout or its layout params is null, the safe calls turn these
        // assignments into no-ops.
        var vwLayouterr = holder?.findViewById<View>(R.id.video_layout)
        vwLayouterr?.layoutParams?.width = size[0]
        vwLayouterr?.layoutParams?.height = size[1]
    }

    /**
     * Counts carousel steps; setCommentViewData shows the entry at this value modulo the number of
     * comment views.
     */
    var commentShowPosition = 0
    /**
     * Holds one inflated view per comment, in the order of rawData.commentInfos.
     */
    val viewLayout: ArrayList<View> = ArrayList()
    private fun setCommentInfo(holder: BaseViewHolder) {
        viewLayout.clear()
        stopAnimation = true
        var commentLayout = holder.findViewById<ViewGroup>(R.id.comment_layout)
        // The old animation and child views are cleared before inflating again, so the carousel
        // never mixes views from an earlier fill.
        commentLayout.clearAnimation()
        commentLayout.removeAllViews()
        val commentInfos = rawData.commentInfos
        if (!ObjectUtils.isEmpty(commentInfos)) {
            commentLayout.visibility = View.VISIBLE
            for (item in commentInfos!!) {
                var contentView = LayoutInflater.from(context).inflate(R.layout.show_comment_info_layout, commentLayout, false) as FrameLayout
                (contentView.findViewById(R.id.comment_content) as TextView).text = item?.contentDecode
                var userIcon = (contentView.findViewById(R.id.comment_auther_img) as RoundedImageView)
                viewLayout.add(contentView)
                commentLayout.addView(contentView)
                WGImageLoader.displayImage(item?.userIcon, userIcon, R.drawable.common_default_head)
            }
            stopAnimation = false
            // A single comment is shown statically; only two or more start the rotating animation.
            if (commentInfos!!.size > 1) {
                rotateOnXCoordinate(commentLayout, commentInfos)
            } else {
                viewLayout[0].visibility = View.VISIBLE
            }
        } else {
            commentLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Holds the comment view that the running animation fades. setCommentViewData must set it
     * before animHeightToView starts, because applyTransformation dereferences it.
     */
    var currenCommentLayout: View? = null
    internal fun setCommentViewData() {
        // Exactly one view becomes VISIBLE: the one at commentShowPosition modulo the list size.
        // For example, with 3 views and position 4, index 1 is shown and the position moves to 5.
        // viewLayout must not be empty, because its size is the divisor.
        var index = 0
        viewLayout.forEach {
            if (index++ == commentShowPosition % viewLayout.size) {
                it.visibility = View.VISIBLE
                currenCommentLayout = it
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        commentShowPosition++
    }

    private fun rotateOnXCoordinate(commentLayout: View, commentInfos: MutableList<ShowCommentInfo>?) {
        setCommentViewData()
        // Measuring with unspecified specs puts the layout's natural height in measuredHeight,
        // which is then passed into every animation cycle.
        commentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The first cycle is a 200 ms fade-in of the comment just selected.
        animHeightToView(commentLayout, commentLayout.measuredHeight, true, 200)
    }

    // Fades the current comment in, holds it, fades it out and then moves on to the next comment.
    fun animHeightToView(v: View, viewHeight: Int, isToShow: Boolean, duration: Long) {
        // This custom Animation applies no geometric transformation. On each frame it sets the
        // alpha of the current comment's text color, text background and avatar drawable.
        val anims = object : Animation() {
            val layoutParams = v.layoutParams as FrameLayout.LayoutParams
            override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
                super.initialize(width, height, parentWidth, parentHeight)
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                var color: Int = 0
                var alpha: Int = 0
                // Fade-in maps time 0..1 to alpha 0..255 and fade-out does the reverse. The alpha
                // goes into the top byte over white, so time 0.5 gives alpha 127 and color
                // 0x7FFFFFFF.
                if (isToShow) {
                    alpha = (255 * interpolatedTime).toInt()
                    color = alpha shl 24
                    color = color or 0xffffff
                    TLog.w("", "color=" + Integer.toHexString(color))
                } else {
                    alpha = (255 * (1 - interpolatedTime)).toInt()
                    color = alpha shl 24
                    color = color or 0xffffff
                }
                (currenCommentLayout!!.findViewById(R.id.comment_content) as TextView).setTextColor(color)
                (currenCommentLayout!!.findViewById(R.id.comment_content) as TextView).background.alpha = alpha
                (currenCommentLayout!!.findViewById(R.id.comment_auther_img) as ImageView).drawable.alpha = alpha
            }
        }
        anims.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // When a fade-in ends, the comment holds for 1000 ms and then fades out over 1000 ms.
            // When a fade-out ends, the next comment is selected and fades in over 200 ms. Each
            // follow-up step is posted to the main thread rather than started inside this
            // callback.
            override fun onAnimationEnd(animation: Animation?) {
                if (!isToShow) {
                    AppExecutors.getInstance().mainThread().execute {
                        setCommentViewData()
                        animHeightToView(v, viewHeight, true, 200)
                    }
                } else {
                    AppExecutors.getInstance().mainThread().executeDelay({
                        // Clears the finished animation, kept by fillAfter, before the next one
                        // starts on the same view.
                        v.clearAnimation()
                        animHeightToView(v, viewHeight, !isToShow, 1000)
                    }, 1000)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        anims.duration = duration
        anims.fillAfter = true
        anims.repeatCount = 0
        v.startAnimation(anims)
    }


    /**
     * Converting to Int truncates toward zero, so 1080 / 1.7777778 gives 607.
     */
    fun getCardHeight(realWith: Int, withHeightRatio: Float): Int {
        return (realWith / withHeightRatio).toInt()
    }

    companion object {
        /**
         * Returns at once for a null context, and extras must hold a Properties object under
         * REPORT_PROPERTY. After the report bundle is filled and the click is logged, an empty or
         * null intent opens the article detail page by rawData.id; otherwise the intent string
         * goes to IntentUtils.
         */
        fun jumpIntent(context: Context?, rawData: ArticleStoryEntity, position: Int, extras: Bundle) {
            if (context == null) return
            val reportProperty = extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties
            val tabId = reportProperty.getProperty(FeedsConstant.TAB_ID)
            val bundle = Bundle()
            bundle.putString("channelid", tabId)
            bundle.putInt("pos1", position)
            bundle.putString("detailid", rawData.feedId)
            bundle.putBoolean("cover", false)
            bundle.putBoolean("top", rawData.isTopFeeds)
            bundle.putString("type", "" + rawData.feedType)
            bundle.putString("docid", rawData.gicpInfo.docId)
            bundle.putString("iRecommendedID", rawData.gicpInfo.recommendId)

            bundle.putString("iRecommendedAlgID", rawData.gicpInfo.algoId)
            bundle.putString("recType", rawData.gicpInfo.recType)
            bundle.putString("recReasonID", rawData.gicpInfo.recReasonid)
            // slideType is included for card taps but not in the share bundle.
            bundle.putInt("slideType", rawData.slideType)

            UserBehaviorReportUtils.cacheCurrentMusic(bundle)

            ReportUtils.reportEvent_onClickFeedItem(rawData, extras.get(FeedsConstant.REPORT_PROPERTY) as Properties, position)
            if (TextUtils.isEmpty(rawData.intent)) {
                StoryViewHelper.openArticleStoryDetailPage(context, "", rawData!!.id)
            } else {
                IntentUtils.handleIntent(context, rawData.intent)
            }
        }
    }
}
