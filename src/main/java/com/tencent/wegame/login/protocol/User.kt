package com.tencent.wegame.login.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

/**
 * One entry of GetUserInfoProtocol's info_list: the session keeps its short id as the bonfire id.
 */
class User : NonProguard {
    @SerializedName("short_id")
    var shortId: String? = null
}
