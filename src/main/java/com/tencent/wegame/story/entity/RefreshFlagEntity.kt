/*
 * Story entity whose constructor always presets the same feed type and id on every instance.
 */
package com.tencent.wegame.story.entity

class RefreshFlagEntity : StoryEntity() {
    init {
        feedType = -4
        feedId = "refresh_flag"
    }
}
