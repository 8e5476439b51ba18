/*
 * Story item with the fixed type -4 and a constant feed id, holding page entries.
 */
package com.tencent.wegame.story.entity

class TopMenuEntity : StoryEntity() {

    var pageEntrys: List<PageEntry>? = null

    init {
        feedType = -4
        feedId = "top_menu_feeds"
    }


}
