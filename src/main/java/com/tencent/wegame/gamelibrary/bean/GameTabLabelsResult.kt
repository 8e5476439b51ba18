/*
 * Response bean that Gson fills from a tab-label reply, holding the user id and the "sort_list"
 * array of tab labels, with a short text form for logs.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo

class GameTabLabelsResult : ProtocolResult() {
    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("sort_list")
    var gameLibTabLabelList: List<GameLibTabLabelInfo> = arrayListOf()

    /**
     * Leaves out the label list, so a log line shows only the status fields and the user id.
     */
    override fun toString(): String {
        return "result:$result, errormsg:$errMsg, userId:$userId"
    }
}
