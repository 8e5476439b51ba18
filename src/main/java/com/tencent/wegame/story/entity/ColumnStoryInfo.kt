/*
 * Gson model for one column: id and title match JSON keys by name, and the rest use snake_case
 * keys; articles and srcInfo stay null when their keys are absent.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

class ColumnStoryInfo {

    var id: String = ""

    var title: String = ""


    @SerializedName("img_url")
    var imgUrl: String = ""

    @SerializedName("article_count")
    var articleCount: Int = 0

    @SerializedName("article_list")
    var articles: List<ArticleEntity>? = null

    @SerializedName("src_info")
    var srcInfo: SrcInfo? = null

    /**
     * Mutable list, so createTestData can append sample items to it.
     */
    @SerializedName("feed_list")
    var feedList: MutableList<StoryEntity> = ArrayList()
}
