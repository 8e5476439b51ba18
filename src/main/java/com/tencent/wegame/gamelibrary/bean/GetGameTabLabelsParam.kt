/*
 * Request parameters for fetching game tab labels; user_id and account_type carry explicit JSON
 * names, while dev_id is serialized under its own field name.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

class GetGameTabLabelsParam(
        @SerializedName("user_id")
        var user_id: String,
        var dev_id: String,
        @SerializedName("account_type")
        var accountType: Int) : NonProguard {

    override fun toString(): String {
        return "user_id:$user_id, dev_id:$dev_id, accountType:$accountType"
    }
}
