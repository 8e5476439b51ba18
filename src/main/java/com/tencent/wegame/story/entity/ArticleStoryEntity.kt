/*
 * Wraps an article feed item parsed from JSON and exposes its fields through StoryEntity's common
 * getters. Every getter reads from the nested Article. Those that read srcInfo fall back to an
 * empty string or 0 when srcInfo or the field is missing. The companion builds entities either as
 * fixed sample data or from a URI's query parameters; in the second case it returns whatever was
 * filled in before any failure.
 */
package com.tencent.wegame.story.entity

import android.net.Uri
import android.text.TextUtils

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.story.feeds.FeedType
import com.tencent.wegame.story.report.FeedReportType

open class ArticleStoryEntity : StoryEntity() {

    /**
     * Starts as an empty Article, so the getters below have data to read before any parse.
     */
    @SerializedName("article")
    var article = Article()

    open val id: String
        get() = article.id

    open val imgUrl: String
        get() = article.imgUrl

    open val title: String
        get() = article.title

    open val subTitle: String
        get() = article.subTitle

    override val commonImgUrl: String get() {
        return imgUrl
    }

    override val commonTitle: String get() {
        return title
    }

    /**
     * Empty when srcInfo or its name is missing; srcImage, authName and orgAuthInfo follow the
     * same rule.
     */
    override val srcName: String get() {
        return if (article.srcInfo == null || article.srcInfo!!.srcName == null) {
            ""
        } else {
            article.srcInfo!!.srcName
        }
    }

    override val srcImage: String get() {
        return if (article.srcInfo == null || article.srcInfo!!.srcImg == null) {
            ""
        } else {
            article.srcInfo!!.srcImg
        }
    }

    /**
     * Yields the source intent only when needJumpToOrg is set and an intent exists; otherwise it
     * is empty.
     */
    override val srcIntent: String get() {
        return if (needJumpToOrg && article.srcInfo != null && article.srcInfo!!.intent != null) {
            article.srcInfo!!.intent
        } else {
            ""
        }
    }

    override val authName: String get() {
        return if (article.srcInfo == null || article.srcInfo!!.userName == null) {
            ""
        } else {
            article.srcInfo!!.userName
        }
    }

    /**
     * 0 when there is no srcInfo; orgAuth below does the same.
     */
    override val authFlag: Int get() {
        return if (article.srcInfo == null) {
            0
        } else {
            article.srcInfo!!.authFlag
        }
    }

    override val orgAuth: Int get() {
        return if (article.srcInfo == null) {
            0
        } else {
            article.srcInfo!!.orgAuth
        }
    }

    override val orgAuthInfo: String get() {
        return if (article.srcInfo == null || article.srcInfo!!.orgAuthInfo == null) {
            ""
        } else {
            article.srcInfo!!.orgAuthInfo
        }
    }

    open val readCount: Int
        get() = article.readCount

    override val publishTs: Long get() {
        return article.publishTs
    }

    /**
     * Nullable, unlike the other strings: parsing a URI without short_url stores null here.
     */
    open val shortUrl: String?
        get() = article.shortUrl

    open val content: String
        get() = article.content

    val commentInfos: MutableList<ShowCommentInfo>?
        get() = article.commentInfos

    /**
     * JSON keys are snake_case; content has no annotation, so Gson maps it by its field name.
     */
    data class Article(
            @SerializedName("id")
            var id: String = "",

            @SerializedName("img_url")
            var imgUrl: String = "",

            //标题
            @SerializedName("title")
            var title: String = "",

            //子标题
            @SerializedName("sub_title")
            var subTitle: String = "",

            @SerializedName("src_info")
            var srcInfo: SrcInfo? = null,

            //阅读数量
            @SerializedName("read_count")
            var readCount: Int = 0,

            @SerializedName("publish_ts")
            var publishTs: Long = 0,

            @SerializedName("short_url")
            var shortUrl: String? = "",

            @SerializedName("comment_list")
            var commentInfos: MutableList<ShowCommentInfo>? = null,

            var content: String = ""
        )

    companion object {

        fun createSample(): ArticleStoryEntity {
            return ArticleStoryEntity().apply {
                // id resolves to this entity's own getter and is read while article is still the
                // default, so feedId ends up as an empty string.
                this.feedId = id
                this.feedType = 1

                this.article = Article().apply {
                    this.srcInfo = SrcInfo().apply {
                        this.srcName = "这个是来源作者"
                        this.srcImg = "https://avatar.example/users/upload_avatars/sample.jpg"
                    }
                    this.imgUrl = "https://b.bdstatic.com/boxlib/20180822/2018082222200443470173189.png"
                    this.title = "这个是主标题需要仔细看下"
                    this.subTitle = "这个是副标题很短"
                    this.readCount = 23333
                }
                this.article.commentInfos = ArrayList()
                // The do-while runs for i = 1, 2, 3, adding three comments whose content is the
                // Base64 text of a fixed string with the index appended.
                var i = 1
                do {
                    this.article.commentInfos!!.add(ShowCommentInfo().apply {
                        this.content = String(EncodeUtils.base64Encode("这个是主标题需要仔细看下$i"))
                        this.userName = "这个是来源作者"
                        this.userId = "1"
                        this.userIcon = "https://avatar.example/users/upload_avatars/sample.jpg"
                    })
                    i++
                } while (i <= 3)

                this.feedReportType = FeedReportType.ALL
            }
        }

        /**
         * Missing parameters become empty strings. Any throw is logged, and the partly filled
         * entity is returned instead of the error propagating.
         */
        fun parseArticleStoryEntity(uri: Uri): ArticleStoryEntity {
            val newsStoryEntity = ArticleStoryEntity()
            try {
                newsStoryEntity.feedId = uri.getQueryParameter("story_id") ?: ""
                newsStoryEntity.feedType = FeedType.ARTICLE.type.toInt()
                newsStoryEntity.article.title = uri.getQueryParameter("title") ?: ""
                newsStoryEntity.article.subTitle = uri.getQueryParameter("sub_title") ?: ""
                newsStoryEntity.article.content = uri.getQueryParameter("content") ?: ""

                val srcInfo = SrcInfo()
                srcInfo.srcName = uri.getQueryParameter("author") ?: ""
                srcInfo.srcImg = uri.getQueryParameter("author_img") ?: ""
                // The article id mirrors feedId, which comes from the story_id parameter.
                newsStoryEntity.article.id = newsStoryEntity.feedId
                newsStoryEntity.article.srcInfo = srcInfo

                // img_url_list is split on |, and only the first piece is kept: a.png|b.png gives
                // a.png.
                val imgUrlList = uri.getQueryParameter("img_url_list")
                if (!TextUtils.isEmpty(imgUrlList)) {

                    val imgUrls = imgUrlList!!.split("|")
                    if (!ObjectUtils.isEmpty(imgUrls)) {
                        newsStoryEntity.article.imgUrl = imgUrls[0]
                    }
                }

                // A non-numeric publish_ts throws here; the catch leaves publishTs at 0 and
                // short_url unread.
                val pushTs = uri.getQueryParameter("publish_ts")
                if (!TextUtils.isEmpty(pushTs)) {
                    newsStoryEntity.article.publishTs = pushTs!!.toLong()
                }

                newsStoryEntity.article.shortUrl = uri.getQueryParameter("short_url")

            } catch (t: Throwable) {
                TLog.printStackTrace(t)
            }

            return newsStoryEntity
        }

    }
}
