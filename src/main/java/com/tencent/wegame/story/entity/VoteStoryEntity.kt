/*
 * Wraps a vote payload, which Gson parses from the "vote" key, into a story feed entity. Its
 * fields are exposed as read-only properties so feed code can treat it like other StoryEntity
 * items. commonImgUrl and commonTitle route to the vote's picture and title.
 */
package com.tencent.wegame.story.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class VoteStoryEntity : StoryEntity() {

    @SerializedName("vote")
    var vote = Vote()

    /**
     * Falls back to the vote's numeric paper_id only when the inherited feedId is empty: feedId ""
     * with vote.id 58 gives "58", while any non-empty feedId wins.
     */
    val id: String
        get() = if (TextUtils.isEmpty(feedId)) {
            vote.id.toString()
        } else feedId

    val title: String
        get() = vote.title

    val subTitle: String
        get() = vote.subTitle

    val userNum: Int
        get() = vote.userNum

    val picUrl: String
        get() = vote.picUrl

    override val commonImgUrl: String get() = picUrl

    override val commonTitle: String get() = title

    data class Vote(
            @SerializedName("paper_id")
            var id: Int = 0,
            @SerializedName("title")
            var title: String = "",
            @SerializedName("sub_title")
            var subTitle: String = "",
            @SerializedName("pic")
            var picUrl: String = "",
            @SerializedName("user_num")
            var userNum: Int = 0
    )

    companion object {

        /**
         * Builds a filled-in entity from fixed values instead of parsed data. The vote is assigned
         * last through the public setter, so the derived properties read from it.
         */
        fun createSample(id: String): VoteStoryEntity {
            val voteEntity = VoteStoryEntity()
            voteEntity.feedId = id
            voteEntity.feedType = 9
            voteEntity.intent = "wgxpage://web?url=http%3a%2f%2fsample.example%2fmainpage%2fdetail%3fstoryid%3d0_20180605172344_TtnbXFSoh"
            voteEntity.isTop = 0

            val vote = Vote()
            vote.id = 58
            vote.title = "这个标题很长很长"
            vote.subTitle = "这个是副标题副标题很长很长很长"
            vote.picUrl = "https://imgsa.baidu.com/news/q%3D100/sign=f2ed6a0476ec54e747ec1e1e89399bfd/32fa828ba61ea8d32ecd933e9a0a304e251f5819.jpg"
            vote.userNum = 1228
            voteEntity.vote = vote
            return voteEntity
        }
    }

}
