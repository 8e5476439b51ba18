/*
 * Fetches a page of new-game sales, with the base class doing the request and parsing.
 * parseResponse simply returns the base result.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.JsonObject
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.gamelibrary.bean.GetNewGameSaleParam
import com.tencent.wegame.gamelibrary.bean.GetNewGameSalesResult

class GetNewGameSaleProtocol : BaseJsonHttpProtocol<GetNewGameSaleParam, GetNewGameSalesResult>() {
    override fun getCmd(): Int {
        return 0x6021
    }

    override fun getSubCmd(): Int {
        return 0x55
    }

    override fun parseResponse(rsp_data: JsonObject?): GetNewGameSalesResult? {
        val ret = super.parseResponse(rsp_data)
        return ret
    }

    /**
     * Only the first page, where start_idx is null, gets its own key, for example u&d&5&24609&85.
     * The return inside run exits getCacheKey directly. Later pages and a null param fall back to
     * the base key.
     */
    override fun getCacheKey(param: GetNewGameSaleParam?): String? {
        param?.run {
            if (start_idx == null) {
                return param.user_id + "&" + dev_id + "&" + sales_id + "&" + getCmd() + "&" + getSubCmd()
            }
        }
        return super.getCacheKey(param)
    }
}
