/*
 * Asks the home feeds server for one content detail by feed_id and feed_type. This class overrides
 * neither parseResponse nor getCacheKey, so the base class handles parsing and caching. Result
 * exposes detailInfo only through a getter, and Gson fills it from the "detail" key of the reply.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameMediaInfoEntity

class QueryMediaDetailProtocol : BaseJsonHttpProtocol<QueryMediaDetailProtocol.Param, QueryMediaDetailProtocol.Result>() {


    /**
     * The constructor copies storyId into feed_id and feedType into feed_type, replacing the ""
     * and 0 defaults.
     */
    class Param(storyId: String, feedType:Int) : NonProguard {
        var feed_id: String = ""
        var feed_type: Int = 0

        init {
            this.feed_id = storyId
            this.feed_type = feedType
        }
    }

    class Result : ProtocolResult() {
        /**
         * Maps the JSON key "detail" to this field. The field is private and has no setter, so
         * only Gson's reflection writes it.
         */
        @SerializedName("detail")
        private var detailInfo: GameMediaInfoEntity? = null

        fun getDetailInfo(): GameMediaInfoEntity? {
            return detailInfo
        }
    }

    private val cmd: Int = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd

    private val subCmd: Int = FeedsProtoCmd.SUBCMD.SUBCMD_GET_CONTENT_DETAIL.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }
}
