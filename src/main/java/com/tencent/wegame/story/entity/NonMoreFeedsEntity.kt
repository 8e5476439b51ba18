/*
 * Builds the end-of-feed entity for one game and tab: createInstance fills gameId and tabId,
 * clears feedId and sets feedType to -2.
 */
package com.tencent.wegame.story.entity

/**
 * 占位类型，表明不会再有更多的feed
 */
class NonMoreFeedsEntity : StoryEntity() {
    var gameId: Long? = 0
    var tabId: String = ""

    companion object {
        fun createInstance(gameId: Long, tabId: String): NonMoreFeedsEntity {
            val curEntity = NonMoreFeedsEntity()
            curEntity.gameId = gameId
            curEntity.tabId = tabId
            curEntity.feedId = ""
            curEntity.feedType = -2
            return curEntity
        }
    }
}
