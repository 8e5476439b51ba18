/*
 * Copies onto a StoryEntity the feedReportType of each FeedType whose type string equals the
 * entity's feedType as text. With several matches the last one wins; with none the entity is left
 * unchanged.
 */
package com.tencent.wegame.story.report

import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.FeedType

object FeedReportTypeUtil {
    fun setFeedReportType(entity: StoryEntity) {
        val types = FeedType.values()
        val output = ArrayList<FeedType>()
        types.forEach {
            if( it.type == entity.feedType.toString()) {
                output.add(it)
            }
        }

        output.forEach {
            entity.feedReportType = it.feedReportType
        }
    }
}
