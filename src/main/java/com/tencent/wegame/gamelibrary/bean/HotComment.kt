/*
 * One hot comment as parsed from JSON: the commenter's uid, nickname and logo plus the comment
 * text, each starting as an empty string.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

class HotComment : NonProguard {
    @SerializedName("comment_uid")
    var commentUid = ""

    @SerializedName("comment_nick")
    var commentNick = ""

    @SerializedName("comment_logo")
    var commentLogo = ""

    @SerializedName("comment_content")
    var commentContent = ""
}
