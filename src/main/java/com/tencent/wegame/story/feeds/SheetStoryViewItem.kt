package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.dslist.base.BaseItemAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.SimpleItemBuilder
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.ListitemStoryFeedsSheetBinding
import com.tencent.wegame.story.entity.SheetStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = SheetStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class SheetStoryViewItem(
        context: Context,
        val rawData: SheetStoryEntity
) : BaseBindingStoryViewItem<ListitemStoryFeedsSheetBinding>(context, rawData) {
    companion object {
        /**
         * Created once and reused for every sheet, so it must hold no per-sheet state; it turns
         * each game entry into a SheetViewItem.
         */
        private val itemBuilder: ItemBuilder = SimpleItemBuilder.create(
                SheetViewItem::class.java
        )
        fun getItemBuilder(): ItemBuilder{return itemBuilder}
    }

    override fun getLayoutId(): Int {
        return R.layout.listitem_story_feeds_sheet
    }

    override fun onClick() {
        // Throws if extras lack a Properties under FeedsConstant.REPORT_PROPERTY.
        ReportUtils.reportEvent_onClickFeedItem(rawData, extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties, itemPosition)
        if (!IntentUtils.handleIntent(context, rawData.intent) && context is Activity) {
            val activity = context as Activity
            val gameDetailUrl = "react_launcher?business_name=wegame_game_mood_list&topic_id=${rawData.sheetId}&topic_type=${rawData.sheetType}"
            val rnUri = "wgxpage://$gameDetailUrl"
            val rnIntent = Intent()
            rnIntent.data = Uri.parse(rnUri)
            var canHandleIntent = false
            try {
                canHandleIntent = rnIntent.resolveActivity(activity.packageManager) != null
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
            if (canHandleIntent) {
                activity.startActivity(rnIntent)
            }
        }
    }

    override fun onBindViewHolder(binding: ListitemStoryFeedsSheetBinding?, position: Int) {
        convertTop(binding,position)
        convertList(binding,position)
    }

    private fun convertTop(binding: ListitemStoryFeedsSheetBinding?, position: Int){
        binding!!.sheetTitleView.text = rawData.sheetTitle
        // The numeric sheetSize is shown through its string form.
        binding.sheetSizeView.text="${rawData.sheetSize}"
    }
    private fun convertList(binding: ListitemStoryFeedsSheetBinding?, position: Int){

        // A new adapter is built on every bind, so a recycled view always lists this sheet's
        // games; the child items receive this card's extras.
        binding!!.sheetContentView.adapter = BaseItemAdapter(context,
                itemBuilder,
                itemBuilder.buildItems(context,extras,rawData.gameList))
    }
}
