package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.NewDiscountTopicTabInfo
import com.tencent.wegame.gamelibrary.bean.SaleShop
import com.tencent.wegame.resource.GlobalConfig

/**
 * Requests the discount sales list (cmd 24609, subcmd 92) from a Param of user, device, tab, order
 * and filter fields, and parses the reply into GetSalesResult. The result builds a SaleShop from
 * its tab list and game list on demand and keeps the first one it builds. In non-release builds,
 * both the outgoing param and the raw response payload are logged. Cache keys combine user,
 * device, cmd, subcmd, tab and sub-tab.
 */
open class GetDiscountSalesShopProtocol :
    BaseJsonHttpProtocol<GetDiscountSalesShopProtocol.Param, GetDiscountSalesShopProtocol.GetSalesResult>() {

    class Param : NonProguard {
        var user_id: String = ""
        var dev_id: String = ""
        var is_index: Int = 0
        var gamelist_type: Int = 14
        var tab_id: Int = 0
        var sub_tab_id: Int = 0
        var order_type: Int = 4
        var filter_list: ArrayList<Filter> = ArrayList()
        var account_type = 255
    }

    class Filter(val filter_id: Int, val sub_filter: ArrayList<Int>) : NonProguard

    open class GetSalesResult : GetCardInfoResult() {
        var saleShop: SaleShop? = null

        @SerializedName("game_list")
        var gameList: MutableList<GameInfo> = ArrayList()

        @SerializedName("tabs_list")
        var tabInfoList: ArrayList<NewDiscountTopicTabInfo> = ArrayList()

        /**
         * Once saleShop is set, it is returned for every later call whatever shopId is passed.
         * Otherwise the shop is built from the first tab whose filterId equals shopId and receives
         * the whole gameList. With tabs of filterId 3 and 5 and shopId 5, the second tab names the
         * shop.
         */
        override fun getGameSaleShop(shopId: Int): SaleShop? {
            if (saleShop != null) {
                return saleShop
            }
            tabInfoList.forEach {
                if (shopId == it.filterId) {
                    saleShop = SaleShop()
                    saleShop?.id = it.filterId
                    saleShop?.subId = it.subFilter
                    saleShop?.name = it.tabName
                    saleShop?.gameList?.addAll(gameList)
                    return saleShop
                }
            }
            // No tab matched, so saleShop stays null and the next call searches again.
            return null
        }

    }

    override fun packRequest(param: Param): JsonObject {
        if (!GlobalConfig.gIsReleaseVersion) {
            // Round-trips the param through this protocol's Gson only to log it as JSON; the
            // request itself is still built by the base class.
            val gson = onCreateGson()
            TLog.i(
                "GetDiscountSalesShopProtocol",
                gson.fromJson(
                    gson.toJson(param),
                    JsonObject::class.java
                ).toString()
            )
        }
        return super.packRequest(param)
    }

    override fun parseResponse(payload: JsonObject?): GetSalesResult {
        if (!GlobalConfig.gIsReleaseVersion) {
            TLog.i("GetDiscountSalesShopProtocol", "" + payload.toString())
        }
        // Throws if the base parser returns null.
        return super.parseResponse(payload)!!
    }

    override fun getCmd(): Int {
        return 24609
    }

    override fun getSubCmd(): Int {
        return 92
    }

    override fun getCacheKey(param: Param?): String? {
        if (param != null) {
            // Filters, order type and is_index are left out of the key. For example, user u,
            // device d, tab 2 and sub-tab 0 give "u&d&24609&92&2&0".
            return param.user_id + "&" + param.dev_id + "&" + getCmd() + "&" + getSubCmd() + "&" + param.tab_id + "&" + param.sub_tab_id
        }
        return super.getCacheKey(param)
    }
}
