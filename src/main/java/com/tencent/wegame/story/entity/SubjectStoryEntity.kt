/*
 * Adapts a Gson-mapped subject record to the story feed. The nested Subject holds the JSON fields,
 * and the entity's read-only properties forward to it. A missing background URL becomes an empty
 * string. The common image and title overrides reuse those properties, so list code can treat this
 * entity like other stories. The companion builds a filled-in instance for previews.
 */
package com.tencent.wegame.story.entity

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class SubjectStoryEntity : StoryEntity() {

    @SerializedName("subject")
    var subject: Subject = Subject()

    data class Subject(
        @SerializedName("id")
        var id: String = "",

        @SerializedName("subject_id")
        var subject_id: String = "",

        @SerializedName("title")
        var title: String = "",

        @SerializedName("sub_title")
        var subTitle: String = "",

        @SerializedName("user_num")
        var userNum: Int = 0,

        @SerializedName("background_url")
        var backgroundUrl: String? = null,

        @SerializedName("link")
        var link: String = "",

        @SerializedName("related_topic_num")
        var relatedTopicNum: Int = 0
    )

    /**
     * Prefers the inherited feedId and falls back to the nested subject_id only when feedId is
     * null or empty, as TextUtils.isEmpty tests both; for example, feedId "" with subject_id "42"
     * yields "42".
     */
    val id: String
        get() = if (TextUtils.isEmpty(feedId)) {
            subject.subject_id
        } else {
            feedId
        }

    val title: String
        get() = subject.title

    val subTitle: String
        get() = subject.subTitle

    val userNum: Int
        get() = subject.userNum

    /**
     * backgroundUrl is nullable in the JSON model, so callers always get a non-null string here.
     */
    val backgroundUrl: String
        get() = subject.backgroundUrl ?: ""

    val link: String
        get() = subject.link ?: ""

    val relatedTopicNum: Int
        get() = subject.relatedTopicNum


    override val commonImgUrl: String get() {
        return backgroundUrl
    }

    override val commonTitle: String get() {
        return title
    }

    companion object {
        fun createSample(): SubjectStoryEntity {
            val entity = SubjectStoryEntity()
            entity.feedId = entity.id
            entity.feedType = 6
            entity.subject = Subject().also {
                it.backgroundUrl = "https://b.bdstatic.com/boxlib/20180822/2018082222200443470173189.png"
                it.title = "这个是主标题需要仔细看下"
                it.subTitle = "这个是副标题很短"
                it.userNum = 23333
                it.relatedTopicNum = 10
            }
            return entity

        }
    }

}
