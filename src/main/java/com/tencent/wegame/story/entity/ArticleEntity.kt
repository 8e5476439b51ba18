/*
 * Holds an article's id, title and image URL, with img_url mapped by Gson.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

class ArticleEntity{
    var id: String = ""
    var title: String = ""
    @SerializedName("img_url")
    var imgUrl: String = ""
}
