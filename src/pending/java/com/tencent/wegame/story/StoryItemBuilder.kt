/*
 * Maps story entities to one of five list row types and registers a layout and view style for
 * each. resolveViewType checks content_type first, then edit_temp when content_type is 0. Anything
 * unmatched, including data that is not a GameStoryEntity, falls back to the empty-page type.
 * createBuilder builds the ItemBuilder through its Factory, so the strings returned by
 * resolveViewType must match the ones passed to addViewType.
 */
package com.tencent.wegame.story

import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.ItemMetaData
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.view.OnlyMusicStoryViewStyle
import com.tencent.wegame.story.view.OnlyStotyViewStyle
import com.tencent.wegame.story.view.OnlyVideoStoryViewStyle
import com.tencent.wegame.story.view.StoryEmptyViewStyle
import com.tencent.wegame.story.view.TopicalStotyViewStyle

class StoryItemBuilder : ItemBuilder {

    constructor(type2MetaData: Map<String, ItemMetaData>) : super(type2MetaData) {
    }

    /**
     * Examples: content_type 0 with edit_temp 2 gives the video type; content_type 1 gives the
     * topical type whatever edit_temp is; content_type 0 with edit_temp 4 gives the empty type.
     */
    override fun resolveViewType(itemRawData: Any): String {
        var viewType = emptyViewType
        if (itemRawData is GameStoryEntity) {
            when (itemRawData.content_type) {

                0 ->
                    when (itemRawData.edit_temp) {
                        1 -> //only story
                            viewType = onlyStoryType

                        2 -> //only video story
                            viewType = onlyVideoStoryType

                        3 -> //only music story
                            viewType = onlyMusicStoryType

                        else -> //empty view
                            viewType = emptyViewType
                    }

                //topical
                1 -> viewType = topicalStoryType

                else -> viewType = emptyViewType
            }
        }
        return viewType
    }

    companion object {
        /**
         * Two of these strings equal StoryDirActivity.StoryItemBuilder's story and topic types,
         * but each builder maps them to its own layouts.
         */
        val onlyStoryType = "view_type_only_story"
        val onlyVideoStoryType = "view_type_only_video_story"
        val onlyMusicStoryType = "view_type_only_music_story"
        val topicalStoryType = "view_type_topical_story"
        val emptyViewType = "view_type_empty"

        /**
         * Each view type pairs a layout resource with the view style class that binds it.
         */
        fun createBuilder(): ItemBuilder? {
            return ItemBuilder.Factory(StoryItemBuilder::class.java)
                    .addViewType(onlyStoryType, R.layout.only_story_list_item, OnlyStotyViewStyle::class.java)
                    .addViewType(onlyVideoStoryType, R.layout.only_video_story_list_item, OnlyVideoStoryViewStyle::class.java)
                    .addViewType(onlyMusicStoryType, R.layout.only_music_story_list_item, OnlyMusicStoryViewStyle::class.java)
                    .addViewType(topicalStoryType, R.layout.topic_story_list_item, TopicalStotyViewStyle::class.java)
                    .addViewType(emptyViewType, R.layout.topic_story_empty_page, StoryEmptyViewStyle::class.java)
                    .build()
        }
    }
}
