package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

/**
 * Display fields are read from the nested comm_jump object, not from this entity's own fields.
 */
class CommJumpStoryEntity : ArticleStoryEntity() {
    @SerializedName("comm_jump")
    var commJump: CommJump = CommJump()

    data class CommJump(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("img_url")
        var imgUrl: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("sub_title")
        var subTitle: String = "",
        @SerializedName("summary")
        var summary: String = "",
        @SerializedName("publish_ts")
        var publishTs: Long = 0,
        @SerializedName("app_intent")
        var appIntent: String = "",
        @SerializedName("website_intent")
        var websiteIntent: String = "",
        @SerializedName("outer_intent")
        var outerIntent: String = "",
        @SerializedName("src_info")
        var srcInfo: SrcInfo? = null
    )

    // Reads come from the jump's app intent; writes only update the backing field.
    @SerializedName("")
    override var intent: String = ""
        get() = commJump.appIntent
        set(value) {
            field = value
        }

    override fun getId(): String {
        return commJump.id
    }

    override fun getImgUrl(): String {
        return commJump.imgUrl
    }

    override fun getTitle(): String {
        return commJump.title
    }

    override fun getSubTitle(): String {
        return commJump.subTitle
    }

    /**
     * A missing src_info gives empty strings here and 0 for the auth values below, never null.
     */
    override fun getSrcName(): String {
        return commJump.srcInfo?.srcName ?: ""
    }

    override fun getSrcImage(): String {
        return commJump.srcInfo?.srcImg ?: ""
    }

    override fun getSrcIntent(): String {
        // The source intent is exposed only when needJumpToOrg is set. Otherwise it is empty even
        // if src_info carries one.
        return if (needJumpToOrg) {
            commJump.srcInfo?.intent ?: ""
        } else ""
    }

    override fun getPublishTs(): Long {
        return commJump.publishTs
    }

    override fun getAuthName(): String {
        return commJump.srcInfo?.userName ?: ""
    }

    override fun getAuthFlag(): Int {
        return commJump.srcInfo?.authFlag ?: 0
    }

    override fun getOrgAuth(): Int {
        return commJump.srcInfo?.orgAuth ?: 0
    }

    override fun getOrgAuthInfo(): String {
        return commJump.srcInfo?.orgAuthInfo ?: ""
    }

    /**
     * This resolves through the overridden getImgUrl(), so it returns the comm_jump image.
     */
    override fun getCommonImgUrl(): String = imgUrl

    override fun getCommonTitle(): String = title
}
