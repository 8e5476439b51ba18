/*
 * Gson-mapped video record nested in VideoStoryEntity. id, title and duration use their Kotlin
 * names as JSON keys, and the rest are mapped through SerializedName. orgInfo and srcInfo stay
 * null when absent, which the entity handles with safe calls or a nullable getter.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

import java.io.Serializable

class VideoStoryInfo : NonProguard, Serializable {

    var id: String = ""

    var title: String = ""

    @SerializedName("sub_title")
    var subTitle: String = ""

    @SerializedName("video_url")
    var videoUrl: String = ""

    @SerializedName("img_url")
    var imgUrl: String = ""

    @SerializedName("short_url")
    var shortUrl: String? = ""

    @SerializedName("read_count")
    var readCount: Int = 0

    var duration: Int = 0

    @SerializedName("org_info")
    var orgInfo: OrgInfo? = null

    @SerializedName("src_info")
    var srcInfo: SrcInfo? = null

    @SerializedName("file_size")
    var fileSize: Int = 0

    @SerializedName("publish_ts")
    var publishTs: Long = 0
}
