/*
 * Maps story feed data to list item types: each StoryEntity is keyed by its feed type, and the
 * companion factory registers one layout and item class per FeedType value before building the
 * ItemBuilder.
 */
package com.tencent.wegame.story.feeds

import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.ItemMetaData
import com.tencent.wegame.story.entity.StoryEntity

class StoryFeedsItemBuilder(type2MetaData: Map<String, ItemMetaData>) : ItemBuilder(type2MetaData) {

    /**
     * Uses the feed type of a [StoryEntity] as the item type key
     */
    override fun getItemTypeKey(itemRawData: Any): String? {

        return if (itemRawData is StoryEntity) {
            itemRawData.getFeedType().toString()
        } else {
            // Data that is not a StoryEntity gets no type key.
            null
        }
    }

    companion object {

        private val itemTypeCount= FeedType.values().size

        fun createItemBuilder(): ItemBuilder? {

            val factory = ItemBuilder.Factory(StoryFeedsItemBuilder::class.java)

            // One entry is added per FeedType value, so getItemTypeCount matches the number of
            // registered types.
            for (feedType in FeedType.values()) {
                factory.addItem(feedType.type, feedType.layoutResId,feedType.itemClazz)
            }

            return factory.build()
        }

        fun getItemTypeCount(): Int {
            return itemTypeCount
        }

    }

}
