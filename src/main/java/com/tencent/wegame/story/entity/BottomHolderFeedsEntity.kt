/*
 * A feed entry that carries only a height and is not marked Serializable. createInstance gives it
 * an empty feedId and feedType -3.
 */
package com.tencent.wegame.story.entity

class BottomHolderFeedsEntity : StoryEntity() {
    var height: Int = 0

    companion object {
        fun createInstance(height: Int): BottomHolderFeedsEntity {
            val result = BottomHolderFeedsEntity()
            result.feedId = ""
            result.feedType = -3
            result.height = height
            return result
        }
    }
}
