/*
 * Holds the stories of one banner page, at most three.
 */
package com.tencent.wegame.story.feeds

import com.tencent.wegame.story.entity.StoryEntity

class FastNewsPageEntity(
    val storyList: List<StoryEntity>
)
