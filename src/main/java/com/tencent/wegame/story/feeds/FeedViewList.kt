/*
 * Builds the list of item view classes that the feed adapter can create: every FeedType.itemClazz
 * in declaration order, then seven extra classes that have no FeedType entry.
 */
package com.tencent.wegame.story.feeds

import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.story.evaluation.EvaluationHeaderItem
import com.tencent.wegame.story.evaluation.EvaluationLatestViewItem
import com.tencent.wegame.story.evaluation.EvaluationViewItem

object FeedViewList {
    fun getFeedsViewList(): List<Class<BaseItemViewEntity<Any>>> {
        return mutableListOf<Class<BaseItemViewEntity<Any>>>().apply {
            FeedType.values().forEach {
                if (it.itemClazz != null) {
                    // Casts to the raw generic Class type; the cast is unchecked, so a wrong class
                    // would not fail here.
                    add(it.itemClazz as Class<BaseItemViewEntity<Any>>)
                }
            }
            // The classes below are added by hand; FastNewsStoryViewItem, for example, is picked
            // by its picShowType annotation and not by a feed type code.
            add(SmallPicStoryViewItem::class.java as Class<BaseItemViewEntity<Any>>)
            add(EvaluationHeaderItem::class.java as Class<BaseItemViewEntity<Any>>)
            add(EvaluationLatestViewItem::class.java as Class<BaseItemViewEntity<Any>>)
            add(EvaluationViewItem::class.java as Class<BaseItemViewEntity<Any>>)

            add(ImageSlideBannerViewItem::class.java as Class<BaseItemViewEntity<Any>>)

            add(FastNewsStoryViewItem::class.java as Class<BaseItemViewEntity<Any>>)
            add(FastNewsListViewItem::class.java as Class<BaseItemViewEntity<Any>>)

        }
    }
}
