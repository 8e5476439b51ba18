/*
 * Wraps a nested comm_jump JSON object and exposes its fields through the story entity's
 * overridden properties, so callers read one shape whatever the payload. Gson fills commJump, and
 * every getter below reads it live. Source-related values fall back to "" or 0 when src_info is
 * absent.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

class CommJumpStoryEntity : ArticleStoryEntity() {
    @SerializedName("comm_jump")
    var commJump: CommJump = CommJump()

    /**
     * Every field defaults to empty or zero except srcInfo, which is nullable; the getters below
     * turn its absence into "" or 0.
     */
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

    override val id: String get() {
        return commJump.id
    }

    override val imgUrl: String get() {
        return commJump.imgUrl
    }

    override val title: String get() {
        return commJump.title
    }

    override val subTitle: String get() {
        return commJump.subTitle
    }

    override val srcName: String get() {
        return commJump.srcInfo?.srcName ?: ""
    }

    override val srcImage: String get() {
        return commJump.srcInfo?.srcImg ?: ""
    }

    /**
     * Yields the source's intent only when needJumpToOrg is true; otherwise it returns "", even if
     * src_info carries an intent.
     */
    override val srcIntent: String get() {
        return if (needJumpToOrg) {
            commJump.srcInfo?.intent ?: ""
        } else ""
    }

    override val publishTs: Long get() {
        return commJump.publishTs
    }

    override val authName: String get() {
        return commJump.srcInfo?.userName ?: ""
    }

    override val authFlag: Int get() {
        return commJump.srcInfo?.authFlag ?: 0
    }

    override val orgAuth: Int get() {
        return commJump.srcInfo?.orgAuth ?: 0
    }

    override val orgAuthInfo: String get() {
        return commJump.srcInfo?.orgAuthInfo ?: ""
    }

    /**
     * Both common* values mirror the jump's own image and title by going through the overrides
     * above.
     */
    override val commonImgUrl: String get() = imgUrl

    override val commonTitle: String get() = title
}
