/*
 * Holds a mutable list of story entities that starts empty rather than null.
 */
package com.tencent.wegame.story.entity

class FastNewsListEntity {
    var newsList: MutableList<StoryEntity> = arrayListOf()
}
