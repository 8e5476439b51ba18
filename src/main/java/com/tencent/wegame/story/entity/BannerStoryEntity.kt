/*
 * A feed entity whose JSON "banner" object becomes an ImageBannerInfo, defaulting to an empty one
 * when the key is absent.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.story.feeds.ImageBannerInfo

import java.io.Serializable

class BannerStoryEntity : StoryEntity(), Serializable {
    @SerializedName("banner")
    var banner: ImageBannerInfo = ImageBannerInfo()
}
