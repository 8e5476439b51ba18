/*
 * A feed list item for StoryEntity rows whose picShowType is "2". On bind it fills the title, the
 * play icon, the cover image, the publish time and an optional section header. On click, article,
 * video, audio and news entities are handed to the jump helpers of their own view items. Any other
 * entity type opens its intent string here and reports the click itself. Both methods lean on
 * state from BaseStoryViewItem (itemPosition, extras, context), and onBindViewHolder runs the base
 * binding before changing any visibility.
 */
package com.tencent.wegame.story.feeds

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
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.utils.UserBehaviorReportUtils

import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = StoryEntity::class, viewDataEntityParamName = "picShowType", viewDataEntityParamValue = "2")
class FastNewsStoryViewItem(
        context: Context,
        val rawData: StoryEntity
) : BaseStoryViewItem(context, rawData) {
    override fun onClick() {
        // Position and extras are copied to locals once, and every branch uses these same values;
        // each branch asserts extras with !!, so a click with null extras throws
        // NullPointerException.
        val position = itemPosition
        val extras = extras
        // Only the else branch opens the intent and sends reports in this method; the four typed
        // branches leave both to their helpers.
        when (rawData) {
            is ArticleStoryEntity -> ArticleStoryViewItem.jumpIntent(context, rawData, position, extras!!)
            is VideoStoryEntity -> VideoStoryViewItem.jumpIntent(context, rawData, position, extras!!, null)
            is AudioStoryEntity -> AudioStoryViewItem.jumpIntent(context, rawData, position, extras!!)
            is NewsStoryEntity -> NewsStoryViewItem.jumpIntent(context, rawData, position, extras!!)
            else -> {
                // A null intent is passed on as an empty string.
                IntentUtils.handleIntent(context, rawData.intent ?: "")


                // Extras must hold a Properties object under REPORT_PROPERTY; if the value is
                // missing or of another type, this cast throws.
                val properties = extras!![FeedsConstant.REPORT_PROPERTY] as Properties
                // getProperty returns null when the tab id is absent, so "channelid" is then
                // stored as null.
                val newChannalId = properties.getProperty(FeedsConstant.TAB_ID)
                val params = Bundle()
                params.putString("channelid", newChannalId)
                params.putInt("pos1", position)
                params.putString("detailid", rawData.feedId)
                params.putBoolean("cover", false)
                params.putBoolean("top", rawData.isTopFeeds)
                // The feed type is written as a string by concatenation, for example 7 becomes
                // "7".
                params.putString("type", "" + rawData.feedType)
                params.putString("docid", rawData.gicpInfo.docId)
                params.putString("iRecommendedID", rawData.gicpInfo.recommendId)
                params.putString("iRecommendedAlgID", rawData.gicpInfo.algoId)
                params.putString("recType", rawData.gicpInfo.recType)
                params.putString("recReasonID", rawData.gicpInfo.recReasonid)
                params.putInt("slideType", rawData.slideType)
                // The finished bundle goes to cacheCurrentMusic, and the click report then reuses
                // the same Properties read above.
                UserBehaviorReportUtils.cacheCurrentMusic(params)
                ReportUtils.reportEvent_onClickFeedItem(rawData, extras[FeedsConstant.REPORT_PROPERTY] as Properties, position)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.listitem_story_fast_news_item
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base binding runs first, so the visibility settings below take effect after it.
        super.onBindViewHolder(holder, position)
        // The root view is set visible on every bind, whatever state it had before.
        holder.itemView?.visibility = View.VISIBLE
        //title
        if (!TextUtils.isEmpty(rawData.commonTitle)) {
            FeedsViewUtils.setFeedsTitle(holder.findViewById<TextView>(R.id.title), rawData.commonTitle, rawData.isTopFeeds)
        } else {
            holder.setVisibility(R.id.title, View.GONE)
        }
        // 声音或视频的播放标志，在图片加载之前设置
        when (rawData) {
            is VideoStoryEntity -> {
                (holder.findViewById<ImageView>(R.id.play_icon)).setImageResource(R.drawable.video_start_1)
                // The drawable is set before the icon is shown, and before the cover starts
                // loading.
                holder.setVisibility(R.id.play_icon, View.VISIBLE)
            }
            is AudioStoryEntity -> {
                (holder.findViewById<ImageView>(R.id.play_icon)).setImageResource(R.drawable.audio_start)
                holder.setVisibility(R.id.play_icon, View.VISIBLE)
            }
            else -> holder.setVisibility(R.id.play_icon, View.INVISIBLE)
        }
        //图片
        val coverView = holder.findViewById<ImageView>(R.id.article_cover)
        // An empty URL shows the placeholder at once; otherwise the same drawable stays as the
        // placeholder while the image loads.
        if (TextUtils.isEmpty(rawData.commonImgUrl)) {
            coverView.setImageResource(R.drawable.empty_img_bg_c2)
        } else {
            WGImageLoader.displayImage(rawData.commonImgUrl, coverView, R.drawable.empty_img_bg_c2)
        }
        val publishTime = holder.findViewById<TextView>(R.id.publish_time)
        if (rawData.publishTs > 0) {
            publishTime.visibility = View.VISIBLE
            // publishTs is in seconds and is scaled to milliseconds, for example 90 becomes 90000.
            // Zero or a negative value hides the text but keeps its space (INVISIBLE).
            publishTime.text = TimeUtils.simpleTime(rawData.publishTs * 1000)
        } else {
            publishTime.visibility = View.INVISIBLE
        }
        // The section header shows only for non-top items with a non-empty headDesc.
        if (!TextUtils.isEmpty(rawData.headDesc) && !rawData.isTopFeeds) {
            holder.findViewById<View>(R.id.header_layout).visibility = View.VISIBLE
            // The divider above the header appears from adapter position 2 onward; at positions 0
            // and 1 it is GONE.
            if (position > 1)
                holder.findViewById<View>(R.id.header_layout_line).visibility = View.VISIBLE
            else
                holder.findViewById<View>(R.id.header_layout_line).visibility = View.GONE
            holder.findViewById<TextView>(R.id.header_layout_title).text = rawData.headDesc
        } else {
            holder.findViewById<View>(R.id.header_layout).visibility = View.GONE
        }
    }
}
