/*
 * Requests one tab of new-game data and reshapes the reply for display. Gson fills
 * GetNewGameDataResult through the base class's onCreateGson. parseResponse then flattens the
 * activity header and the ranked items into a single gameList, so callers read one mixed list
 * instead of two fields.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.gamelibrary.bean.GameDataEmpty

class GetNewGameDataProtocol : BaseJsonHttpProtocol<GetNewGameDataProtocol.Param, GetNewGameDataResult>() {

    class Param {
        @SerializedName("method")
        var method = "psnpkactivitydetails"
        @SerializedName("tab_id")
        var tab_id = 1
        @SerializedName("user_type")
        var user_type = 0xFF
        @SerializedName(value = "openid")
        var openid = ""
        @SerializedName("oper_type")
        var oper_type = 1
        @SerializedName("is_index")
        var is_index = 1
    }

    override fun getCmd() = 28672
    override fun getSubCmd() = 1

    /**
     * The key varies by user type, openid and tab, so each tab is cached separately. A null param
     * puts the text null in each slot.
     */
    override fun getCacheKey(param: Param?): String {
        return "GetNewGameDataProtocol_psnpkactivitylist_" + param?.user_type + "_" + param?.openid + "_" + param?.tab_id
    }

    override fun parseResponse(payload: JsonObject?): GetNewGameDataResult? {
        if (payload == null) {
            return null
        }
        try {
            val result = onCreateGson().fromJson(payload, GetNewGameDataResult::class.java)
            // Order matters: the header goes first, then the items. For example, a header plus 3
            // items gives 4 entries. A header with no items gives the header followed by a
            // placeholder. No header and no items leaves gameList empty.
            result?.data?.data?.let {
                it.activity_info?.let { activityInfo ->
                    it.gameList.add(activityInfo)
                    // The header row receives its own copy of the column titles.
                    activityInfo.tableTitle.addAll(it.title)
                }
                if (it.list.size > 0) {
                    it.gameList.addAll(it.list)
                }
                // Only the activity header is present: append an empty placeholder item
                if (null != it.activity_info && it.gameList.size == 1) {
                    it.gameList.add(GameDataEmpty())
                }

            }
            return result
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
        return null
    }

}
