/*
 * Holds the source or author block that Gson deserializes for a story: its name, image, jump
 * intent, user identity, org description and auth fields, and a total count. The class is
 * Serializable, so it can travel in Android bundles or intents. copy() gives a caller its own
 * instance, so editing one instance's fields does not change the other.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

import java.io.Serializable

class SrcInfo : NonProguard, Serializable {

    @SerializedName("src_name")
    var srcName: String = ""

    @SerializedName("src_img")
    var srcImg: String = ""

    @SerializedName("src_tag")
    var tagInfo: TagInfo? = null

    @SerializedName("intent")
    var intent: String = ""

    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("user_icon")
    var userIcon: String = ""

    @SerializedName("user_name")
    var userName: String = ""

    @SerializedName("org_desc")
    var orgDesc: String = ""

    @SerializedName("auth_flag")
    var authFlag: Int = 0

    @SerializedName("org_auth")
    var orgAuth: Int = 0

    @SerializedName("org_auth_info")
    var orgAuthInfo: String = ""

    @SerializedName("total_count")
    var totalCount: Int = 0

    /**
     * Builds a new instance and copies each field by assignment. Strings and ints behave as
     * independent values, but tagInfo is the same TagInfo object in both instances, so changes
     * made inside it show through both.
     */
    fun copy(): SrcInfo {
        val pageSrc = SrcInfo()
        pageSrc.srcName = srcName
        pageSrc.srcImg = srcImg
        pageSrc.tagInfo = tagInfo
        pageSrc.intent = intent
        pageSrc.userId = userId
        pageSrc.userIcon = userIcon
        pageSrc.userName = userName
        pageSrc.orgDesc = orgDesc
        pageSrc.authFlag = authFlag
        pageSrc.orgAuth = orgAuth
        pageSrc.orgAuthInfo = orgAuthInfo
        pageSrc.totalCount = totalCount
        return pageSrc
    }
}
