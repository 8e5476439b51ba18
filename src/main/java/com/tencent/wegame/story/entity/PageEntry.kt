/*
 * Page entry mapped from JSON by Gson, with name, picture and intent strings that each start
 * empty.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

class PageEntry:NonProguard{
    @SerializedName("name")
    var name: String = ""

    @SerializedName("pic")
    var pic: String = ""

    @SerializedName("intent")
    var intent: String = ""
}
