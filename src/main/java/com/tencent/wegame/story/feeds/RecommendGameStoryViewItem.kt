package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.ListitemStoryFeedsRecommendGameBinding
import com.tencent.wegame.story.entity.RecommendGameStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties
import kotlin.math.min

@BaseitemViewTypeName(viewDataEntityClazz = RecommendGameStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class RecommendGameStoryViewItem(
        context: Context,
        val rawData: RecommendGameStoryEntity
) : BaseBindingStoryViewItem<ListitemStoryFeedsRecommendGameBinding>(context, rawData) {

    companion object {
        private const val MAX_SHOW_PLAT_COUNT = 4
        private const val MAX_SHOW_TAG_COUNT = 3
    }

    override fun onClick() {
        // Needs extras to hold a Properties under FeedsConstant.REPORT_PROPERTY; a missing entry
        // or another type throws here, before any navigation.
        ReportUtils.reportEvent_onClickFeedItem(rawData, extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties, itemPosition)
        if (!IntentUtils.handleIntent(context, rawData.intent) && context is Activity) {
            val activity = context as Activity
            val gameDetailUrl = "react_launcher?business_name=wegame_game_detail&game_id=${rawData.gameId}&source=recommend_game_story_view_item"
            val rnUri = "wgxpage://$gameDetailUrl"
            val rnIntent = Intent()
            rnIntent.data = Uri.parse(rnUri)
            var canHandleIntent = false
            try {
                // resolveActivity checks that some activity accepts the URI. An exception is
                // logged and leaves canHandleIntent false, so nothing is started.
                canHandleIntent = rnIntent.resolveActivity(activity.packageManager) != null
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
            if (canHandleIntent) {
                activity.startActivity(rnIntent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.listitem_story_feeds_recommend_game
    }

    override fun onBindViewHolder(binding: ListitemStoryFeedsRecommendGameBinding?, position: Int) {
        // binding must be non-null here, or the bind throws.
        binding!!.titleView.text = rawData.title
        WGImageLoader.displayImage(rawData.gameImageUrl, binding.bkgView, R.drawable.ds_recommend_game_default_bkg)
        binding.nameView.text = rawData.gameName
        // At most the first four platforms and three tags are shown, joined by " / ": six
        // platforms show only the first four, and an empty list gives empty text.
        binding.platsView.text = rawData.gamePlats.subList(0, min(MAX_SHOW_PLAT_COUNT, rawData.gamePlats.size)).joinToString(separator = " / ")
        binding.tagsView.text = rawData.gameTags.subList(0, min(MAX_SHOW_TAG_COUNT, rawData.gameTags.size)).joinToString(separator = " / ")
        binding.wordView.text = rawData.gameWord
    }

}
