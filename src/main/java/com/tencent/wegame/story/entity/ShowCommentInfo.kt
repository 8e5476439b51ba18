/*
 * Holds one comment's author fields and its content as received, and contentDecode turns the
 * encoded content into readable text.
 */
package com.tencent.wegame.story.entity

import android.util.Base64

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

class ShowCommentInfo: NonProguard {

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("content")
    var content: String = ""

    @SerializedName("user_icon")
    var userIcon: String = ""

    @SerializedName("user_name")
    var userName: String = ""

    // content holds Base64-encoded UTF-8 text; returns "" if it cannot be decoded
    val contentDecode: String get() {
        try {
            // Decoding runs again on every read because nothing is cached, and the DEFAULT flags
            // select the standard Base64 alphabet.
            val bt = Base64.decode(content, Base64.DEFAULT)

            return String(bt)
        } catch (e: Exception) {
        }

        return ""
    }
}
