/*
 * A one-element string list that holds the story's background image URL.
 */
package com.tencent.wegame.story

import com.tencent.wegame.story.entity.GameStoryEntity

class ImageUrlList(private val gameStoryEntity: GameStoryEntity) : ArrayList<String>() {

    init { add(gameStoryEntity.bg_info.img_url) }
}
