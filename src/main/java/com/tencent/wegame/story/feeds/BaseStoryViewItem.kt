/*
 * Base feed item for story entities that gathers exposure-report parameters when it is bound and
 * sends them when the item is reported visible. onBindViewHolder builds a fresh ExposureData from
 * the bound bean plus the context values "moduleName" and "tabId", and visibleFeeds passes that
 * object's fields to UserBehaviorReportUtils.reportExposure. A bind with a non-null bean must come
 * before visibleFeeds, since until then exposureData is null and nothing is reported.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.os.Bundle

import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.feeds.visible.FeedsVisibleInterface
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.report.ExposureData
import com.tencent.wegame.story.utils.UserBehaviorReportUtils

@BaseitemViewTypeName(viewDataEntityClazz = ArticleStoryEntity::class,
        viewDataEntityParamName = "",
        viewDataEntityParamValue = "")
abstract class BaseStoryViewItem(context: Context, rawData: StoryEntity) : BaseItemViewEntity<StoryEntity>(context, rawData), FeedsVisibleInterface {
    /**
     * Replaced on every bind that has a non-null bean; a bind with a null bean keeps the previous
     * value.
     */
    var exposureData: ExposureData? = null//上报用参数用
    /**
     * Updated on every bind, even when the bean is null.
     */
    var itemPosition: Int = 0

    /**
     * Read from the context data under the key "extras" and cast to a non-null Bundle.
     */
    val extras: Bundle
        get() = getContextData("extras") as Bundle

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        itemPosition = position
        val bean = bean
        if (bean != null) {
            val reportFeedId = bean.feedId
            val feedType = bean.feedReportType
            val feedsListEntity = bean
            exposureData = ExposureData(reportFeedId, feedType)

            // The same position fills two argument slots in visibleFeeds, so an item bound at
            // position 3 reports 3 in both.
            exposureData!!.position = position
            exposureData!!.feedType = feedsListEntity.feedType
            exposureData!!.moduleName = getContextData("moduleName") as String
            // Exposures built here are always marked as not automatic.
            exposureData!!.auto = false
            exposureData!!.top = feedsListEntity.isTopFeeds
            exposureData!!.channelId = getContextData("tabId") as String
            exposureData!!.docid = feedsListEntity.gicpInfo.docId
            exposureData!!.iRecommendedID = feedsListEntity.gicpInfo.recommendId
            exposureData!!.iRecommendedAlgID = feedsListEntity.gicpInfo.algoId
            exposureData!!.recType = feedsListEntity.gicpInfo.recType
            exposureData!!.recReasonID = feedsListEntity.gicpInfo.recReasonid
            exposureData!!.slidtype = feedsListEntity.slideType
        }
    }

    override fun visibleFeeds(position: Int, keepTime: Long) {
        if (exposureData != null) {
            // feedType is turned into a String for the first argument, so a feedType of 5 is sent
            // as "5", and the third argument is fixed to false.
            UserBehaviorReportUtils.reportExposure("" + exposureData!!.feedType,
                    exposureData!!.id, false,
                    exposureData!!.top, exposureData!!.channelId, exposureData!!.position,
                    exposureData!!.auto,
                    exposureData!!.position,
                    exposureData!!.docid,
                    exposureData!!.iRecommendedID,
                    exposureData!!.iRecommendedAlgID,
                    exposureData!!.recType,
                    exposureData!!.recReasonID,
                    exposureData!!.slidtype)
        }
    }

    /**
     * Makes the JVM getter getIsRecommend rather than the default isRecommend.
     */
    @get:JvmName("getIsRecommend")
    val isRecommend: Boolean
        get() {
            // When the context value under this key is missing or null, the property is false.
            val isRecommendData = getContextData("tabItemsRecommend") as Boolean?
            return isRecommendData ?: false
        }
}
