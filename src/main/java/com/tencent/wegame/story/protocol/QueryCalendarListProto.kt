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
     * Key is "cmd, subCmd, userId": only the first page (empty start_idx) is cached, one entry per
     * user; later pages get a null key. A null param throws.
     */
    override fun getCacheKey(param: QueryCalendarLisParam?): String? {
        return if ("" == param!!.start_idx) String.format("%s, %s, %s", getCmd(), getSubCmd(), param.userId) else null
    }
}
