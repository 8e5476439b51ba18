/*
 * Gson-mapped tag with a numeric type, an id and a display name; the fields default to 0 and empty
 * strings when the JSON omits them.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

import java.io.Serializable

class TagInfo : NonProguard, Serializable {
    @SerializedName("tag_type")
    var tagType: Int = 0

    @SerializedName("tag_id")
    var tagId: String = ""

    @SerializedName("tag_name")
    var tagName: String = ""

}
