/*
 * The base feed item that Gson fills from the feed JSON. It carries ids, counts, like and top
 * flags, the jump intent, display hints and algorithm info. The 0/1 integer flags are exposed as
 * Boolean properties. The feed id also serves as the unique key through FeedsUniqueInterface. The
 * open read-only properties return empty strings or 0 here, and subclasses can override them with
 * their own source, auth and title data.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.feeds.callback.FeedsUniqueInterface
import com.tencent.wegame.story.report.FeedReportType

open class StoryEntity : NonProguard, FeedsUniqueInterface {

    /**
     * 信息流id
     */
    @SerializedName("feed_id")
    var feedId: String = ""

    /**
     * 信息流类型，比如视频/文章
     */
    @SerializedName("feed_type")
    var feedType: Int = 0

    /**
     * 评论数
     */
    @SerializedName("comment_num")
    var commentCount: Int = 0

    /**
     * 点赞数
     */
    @SerializedName("like_num")
    var pariseCount: Int = 0

    /**
     * 自己有没有点赞 0 或者 1
     */
    @SerializedName("like_stat")
    var selfParised: Int = 0

    /**
     * 是否是置顶帖?1代表置顶帖
     */
    @SerializedName("is_top")
    var isTop: Int = 0

    /**
     * 跳转协议
     */
    @SerializedName("intent")
    open var intent: String = ""

    /**
     * 图片展示类型
     */
    @SerializedName("pic_show_type")
    open var picShowType: Int = 1

    /**
     * 头部描述文案
     */
    @SerializedName("dev_desc")
    var headDesc: String = ""

    var slideType: Int = -1

    var needJumpToOrg: Boolean = true

    /**
     * 算法信息
     */
    @SerializedName("gicp_info")
    var gicpInfo: GICPInfo = GICPInfo()

    /**
     * 上报类型，不参与序列化
     */
    @Transient
    var feedReportType: FeedReportType = FeedReportType.NONE

    /**
     * Uses feedId as the identity that FeedsUniqueInterface requires, so two items with the same
     * feedId count as the same feed.
     */
    override val feedsId: String
        get() = feedId

    /**
     * Only a stored value of 1 reads as true. Setting true stores 1, and setting false stores 0.
     */
    var isSelfParised: Boolean
        get() = selfParised == 1
        set(isParised) {
            selfParised = if (isParised) 1 else 0
        }

    /**
     * Any isTop value other than 1, including 2, reads as not top.
     */
    val isTopFeeds: Boolean
        get() = isTop == 1

    /**
     * Nested algorithm and recommendation ids, mapped from the "gicp_info" object. Every field
     * defaults to an empty string.
     */
    data class GICPInfo(
        /** 算法编号 */
        @SerializedName("algo_id") var algoId: String = "",
        /** 文档编号 */
        @SerializedName("doc_id") var docId: String = "",
        @SerializedName("rec_reasonid") var recReasonid: String = "",
        @SerializedName("rec_type") var recType: String = "",
        @SerializedName("recommend_id") var recommendId: String = ""
    )

    /**
     * The defaults here, like those below, are 0 or an empty string. They apply to any subclass
     * that does not override them.
     */
    open val orgAuth: Int
        get() = 0

    open val authName: String
        get() = ""

    open val authFlag: Int
        get() = 0

    open val srcName: String
        get() = ""

    open val srcImage: String
        get() = ""

    open val publishTs: Long
        get() = 0

    /**
     * 认证信息
     */
    open val orgAuthInfo: String
        get() = ""

    /**
     * 跳转到相关协议
     */
    open val srcIntent: String
        get() = ""

    /**
     * 通用数据的title
     */
    open val commonTitle: String
        get() = ""

    /**
     * 通用图片链接地址
     */
    open val commonImgUrl: String
        get() = ""
}
