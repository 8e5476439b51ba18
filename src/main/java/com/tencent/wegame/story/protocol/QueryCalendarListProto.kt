package com.tencent.wegame.story.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol

/**
 * No parseResponse override, so the response is parsed by the base class.
 */
class QueryCalendarListProto : BaseJsonHttpProtocol<QueryCalendarLisParam, QueryCalendarLisResult>() {
    override fun getCmd(): Int {
        return FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.getValue()
    }

    override fun getSubCmd(): Int {
        return FeedsProtoCmd.SUBCMD.SUBCMD_GET_COVER_CLANDER_LIST.getValue()
    }

    /**
     * Key is "cmd, subCmd, userId": one entry per user, shared by all start_idx pages. A null
     * param throws.
     */
    override fun getCacheKey(param: QueryCalendarLisParam?): String? {
        return String.format("%s, %s, %s", getCmd(), getSubCmd(), param!!.userId)
    }
}
