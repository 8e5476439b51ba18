/*
 * Renders one feed card for a story entity in the small-picture layout and routes share and item
 * clicks by the entity's concrete subtype. Binding fills the title, a video or audio play badge,
 * the cover image, praise and comment counts and an author/time line, then attaches a share
 * listener. A share click calls the matching share helper, then reports the share and caches a
 * bundle of recommendation fields. onClick hands Article, Video, Audio and News entities to their
 * item class's jumpIntent; any other entity opens its own intent string and reports the click
 * here. Both paths read a Properties object stored under FeedsConstant.REPORT_PROPERTY in extras.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.dsutils.misc.IntentUtils
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.feeds.barcode.CommonShareHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils

import java.util.Properties

/**
 * The annotation ties StoryEntity data whose picShowType parameter equals "0" to this item type.
 */
@BaseitemViewTypeName(viewDataEntityClazz = StoryEntity::class, viewDataEntityParamName = "picShowType", viewDataEntityParamValue = "0")
class SmallPicStoryViewItem(context: Context, val rawData: StoryEntity) : BaseStoryViewItem(context, rawData) {

    override fun getLayoutId(): Int =
        R.layout.listitem_story_small_pic_item

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Sets the row visible explicitly, whatever visibility this view had before.
        holder.itemView?.visibility = View.VISIBLE

        // An empty or null title is hidden with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(rawData.commonTitle)) {
            val titleView = holder.findViewById<TextView>(R.id.title)
            FeedsViewUtils.setFeedsTitle(titleView, rawData.commonTitle, rawData.isTopFeeds)
            holder.setVisibility(R.id.title, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.title, View.GONE)
        }

        // Only video and audio entities get a badge. Every other type uses INVISIBLE, which keeps
        // the badge's space so the cover layout stays the same.
        if (rawData is VideoStoryEntity) {
            holder.findViewById<ImageView>(R.id.play_icon).setImageResource(R.drawable.video_play_icon)
            holder.setVisibility(R.id.play_icon, View.VISIBLE)
        } else if (rawData is AudioStoryEntity) {
            holder.findViewById<ImageView>(R.id.play_icon).setImageResource(R.drawable.audio_start)
            holder.setVisibility(R.id.play_icon, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.play_icon, View.INVISIBLE)
        }

        val coverImg = holder.findViewById<ImageView>(R.id.article_cover)
        // The empty_img_bg_c2 drawable is passed as the fallback image for the cover.
        WGImageLoader.displayImage(rawData.commonImgUrl, coverImg, R.drawable.empty_img_bg_c2)

        val itemView = holder.itemView
        FeedsViewUtils.setPriseAndComment(context, itemView, rawData)

        // Reads extras once into a local so the share listener below uses this value.
        val extras = extras
        // Each click runs the subtype share only when context is an Activity, then always runs the
        // share report and bundle caching below.
        holder.findViewById<View>(R.id.share_button).setOnClickListener {
            if (context is Activity) {
                if (rawData is ArticleStoryEntity) {
                    val objProperties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
                    CommonShareHelper.shareArticleForFeed(context, rawData, objProperties)
                } else if (rawData is VideoStoryEntity) {
                    val objProperties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
                    VideoStoryViewItem.share(context, rawData, objProperties)
                } else if (rawData is AudioStoryEntity) {
                    val objProperties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
                    AudioStoryViewItem.share(context, rawData, objProperties)
                } else if (rawData is NewsStoryEntity) {
                    val objProperties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
                    CommonShareHelper.shareNewsForFeed(context, rawData, objProperties)
                } else if (rawData is ColumnStoryEntity) {
                    if (context is Activity || rawData != null) {

                        val context = context as Activity

                        // Column shares use a web share built from the column's title,
                        // feedId-based share URL and cover URL, with an empty subtitle.
                        val title = "专题:" + rawData.commonTitle
                        val subTitle = ""
                        val shareUrl = StoryViewHelper.getShareUrl(true, rawData.feedId)
                        val imgUrl = rawData.commonImgUrl
                        val objProperties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
                        val listener = CommonShareHelper.createShareReportListener(objProperties)
                        CommonShareHelper.shareWeb(context, title, subTitle, shareUrl, imgUrl, rawData, listener, true)
                    }
                }
            }
            // Runs on every click, even when context is not an Activity or no subtype matched.
            FeedsViewUtils.feedsShareReport(extras, position, rawData)

            // The bundle copies the tab id, position, feedId, top flag and the gicpInfo
            // recommendation ids. feedType is turned into a string by concatenating it with an
            // empty string.
            val objProperties = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
            var channelid = objProperties.getProperty(FeedsConstant.TAB_ID)
            var bundle = Bundle()
            bundle.putString("channelid", channelid)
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
            UserBehaviorReportUtils.cacheCurrentMusic(bundle)
            UserBehaviorReportUtils.reportShare(rawData.feedId)
        }


        val authName = rawData.srcName
        val authNameView = holder.findViewById<TextView>(R.id.author_name)

        // publishTs is multiplied by 1000 before formatting, so it is read as seconds; 1600000000
        // becomes 1600000000000 ms. With a name the text is "name / time", otherwise just the
        // time.
        if (rawData.publishTs > 0) {
            if (TextUtils.isEmpty(authName)) {
                authNameView.text = TimeUtils.simpleTime(rawData.publishTs * 1000)
            } else {
                authNameView.text = authName + " / " + TimeUtils.simpleTime(rawData.publishTs * 1000)
            }
        } else {
            // With no positive timestamp only the author name is shown, even if it is empty.
            authNameView.text = authName
        }
    }

    /**
     * Chooses the detail navigation by entity subtype. extras is asserted non-null with !!, so it
     * must be set before a click reaches here.
     */
    override fun onClick() {

        val position = itemPosition
        val extras = extras

        if (rawData is ArticleStoryEntity) {
            ArticleStoryViewItem.jumpIntent(context, rawData, position, extras!!)
        } else if (rawData is VideoStoryEntity) {
            VideoStoryViewItem.jumpIntent(context, rawData, position, extras!!, null)
        } else if (rawData is AudioStoryEntity) {
            AudioStoryViewItem.jumpIntent(context, rawData, position, extras!!)
        } else if (rawData is NewsStoryEntity) {
            NewsStoryViewItem.jumpIntent(context, rawData, position, extras!!)
        } else {
            // Entities without a dedicated item class open their own intent string, with null
            // replaced by an empty string.
            IntentUtils.handleIntent(context, rawData.intent ?: "")
            val objProperties = extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties
            var channelid = objProperties.getProperty(FeedsConstant.TAB_ID)
            // This bundle matches the share bundle and adds slideType.
            var bundle = Bundle()
            bundle.putString("channelid", channelid)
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
            bundle.putInt("slideType", rawData.slideType)
            UserBehaviorReportUtils.cacheCurrentMusic(bundle)
            // r is the same REPORT_PROPERTY entry as objProperties; it is passed with the position
            // to the click report.
            val r = extras.get(FeedsConstant.REPORT_PROPERTY) as Properties
            ReportUtils.reportEvent_onClickFeedItem(rawData, r, position)
        }
    }
}
