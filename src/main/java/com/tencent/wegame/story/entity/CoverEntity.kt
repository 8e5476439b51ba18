/*
 * Holds one cover item as parsed from JSON, plus a check flag the UI can toggle. Selection is
 * stored in checkStat as 1 for checked and 0 for unchecked.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

open class CoverEntity {
    @SerializedName("check_stat")
    var checkStat: Int = 0
    /**
     * date has no SerializedName, so Gson maps it from the JSON key date by field name.
     */
    var date: String = ""
    @SerializedName("cover_id")
    var coverId: Int? = null
    @SerializedName("img_url")
    var imgUrl: String = ""
    @SerializedName("thumbnil")
    var thumbnilUrl: String = ""
    @SerializedName("title")
    var title: String = ""
    @SerializedName("sub_title")
    var subTitle: String = ""
    @SerializedName("org_name")
    var orgName: String = ""
    @SerializedName("org_icon")
    var orgIcon: String = ""
    @SerializedName("tab_name")
    var tabName: String = ""
    @SerializedName("tab_icon")
    var tabIcon: String = ""
    @SerializedName("read_count")
    var readCount: Int = 0
    @SerializedName("intent")
    var intentBase: String = ""
    @SerializedName("cropper_info")
    var cropper_info: String = ""
    /**
     * Read-only view of intentBase, which is what Gson fills from the intent key.
     */
    val intent: String
        get () = intentBase
    /**
     * Any value other than 1, for example 2, counts as unchecked.
     */
    val isCheck: Boolean get() = checkStat == 1

    fun setCheck() {
        checkStat = 1
    }

    fun setUnCheck() {
        checkStat = 0
    }
    /**
     * cropper_info is left out of this string.
     */
    override fun toString(): String {
        return "CoverEntity(date='$date', coverId=$coverId, imgUrl='$imgUrl', thumbnilUrl='$thumbnilUrl', title='$title', subTitle='$subTitle', orgName='$orgName', orgIcon='$orgIcon', tabName='$tabName', tabIcon='$tabIcon', readCount=$readCount, intent='$intent', checkStat=$checkStat)"
    }
}
