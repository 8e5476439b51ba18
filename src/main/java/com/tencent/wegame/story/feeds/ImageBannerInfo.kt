/*
 * Gson model of one slide banner: the JSON keys ad_logo, ad_word, ad_intent and ad_intent_official
 * map to fields, and unannotated itemIdx is matched by its own name.
 */
package com.tencent.wegame.story.feeds

import com.google.gson.annotations.SerializedName

class ImageBannerInfo {
    @SerializedName("ad_logo")
    var picUrl: String? = null
    /*栏目标题*/
    @SerializedName("ad_word")
    var title: String? = null
    /*前往栏目*/
    @SerializedName("ad_intent")
    var intentString: String? = null
    /*查看更多*/
    @SerializedName("ad_intent_official")
    var defaultInfoUrl: String? = null
    /*banner的位置索引*/
    var itemIdx = 0
}
