/*
 * Asks the home feeds server for the list of page entries and turns the JSON reply into a Result
 * that holds PageEntry objects. The base class does the transport and calls the overrides here:
 * getCmd and getSubCmd choose the server command, getCacheKey names the cache slot, and
 * parseResponse reads result, err_msg and entry_list. parseResponse leaves nextStartIdx and
 * isFinished at their defaults. buildMockData returns three fixed entries, but usingMockData
 * returns false.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.PageEntry

class GetPageEntryListProtocol : BaseJsonHttpProtocol<GetPageEntryListProtocol.Param, GetPageEntryListProtocol.Result>() {

    class Param : NonProguard {
        var stage: Int = 0
    }

    class Result : ProtocolResult() {
        var pageEntrys: MutableList<PageEntry>? = null
        var nextStartIdx: String? = null
        var isFinished: Boolean = false
    }

    /**
     * Both command codes are read from FeedsProtoCmd once per instance, and the getters below
     * return these copies.
     */
    private val cmd: Int = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd

    private val subCmd: Int = FeedsProtoCmd.SUBCMD.SUBCMD_GET_PAGE_ENTRY_LIST.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    /**
     * If anything throws (a null payload, a missing "result", or a list element that is not an
     * object), the code stays -4 and fields set before the throw are kept. pageEntrys stays null
     * when entry_list is absent and becomes an empty list when the array is present but empty.
     */
    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()
        val gson = Gson()
        try {
            result.result = payload!!.get("result").asInt
            // A reply without err_msg gives an empty message, not null.
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            val entry_list = if (payload.has("entry_list")) payload.get("entry_list").asJsonArray else null
            if (entry_list != null) {
                result.pageEntrys = ArrayList()
                for (i in 0 until entry_list.size()) {
                    val jsonObject = entry_list[i].asJsonObject
                    val entry = gson.fromJson(jsonObject, PageEntry::class.java)
                    // A null result from Gson is skipped, so pageEntrys can be shorter than
                    // entry_list.
                    entry?.let {
                        result.pageEntrys!!.add(it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result.result = -4
        }

        return result
    }

    override fun usingMockData(): Boolean {
        return false
    }


    /**
     * The param and its stage are ignored, so every stage shares this one key.
     */
    override fun getCacheKey(param: Param?): String? {
        return String.format("GetPageEntryListProtocol(cmd=%d_subCmd=%d)",
                FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd,
                FeedsProtoCmd.SUBCMD.SUBCMD_GET_PAGE_ENTRY_LIST.cmd)
    }

    /**
     * Gives three entries that share one picture; result and errMsg keep the ProtocolResult
     * defaults.
     */
    override fun buildMockData(param: Param?): Result? {
        val result = Result()

        val entry1 = PageEntry()
        entry1.name = "篝火攻略"
        entry1.pic = "https://b.bdstatic.com/boxlib/20180822/2018082222200443470173189.png"
        entry1.intent = "wgxpage://story_feeds_list?tab_id=1_110&tab_name=篝火攻略"

        val entry2 = PageEntry()
        entry2.name = "特色栏目"
        entry2.pic = "https://b.bdstatic.com/boxlib/20180822/2018082222200443470173189.png"
        entry2.intent = "wgxpage://all_org_list"

        val entry3 = PageEntry()
        entry3.name = "专业测评"
        entry3.pic = "https://b.bdstatic.com/boxlib/20180822/2018082222200443470173189.png"
        entry3.intent = "wgxpage://story_feeds_list?tab_id=1_110&tab_name=专业测评"

        result.pageEntrys = listOf(entry1, entry2, entry3).filterNotNull().toMutableList()

        return result
    }
}
