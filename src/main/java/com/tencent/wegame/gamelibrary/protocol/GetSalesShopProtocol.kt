/*
 * Fetches one page of a sale's shop list. The result can look up a shop by id, and the custom
 * cache key covers only the first page.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.SaleShop

open class GetSalesShopProtocol : BaseJsonHttpProtocol<GetSalesShopProtocol.Param, GetSalesShopProtocol.GetSalesResult>() {

    /**
     * start_idx null means the first page. Defaults such as account_type 0xFF are sent unless the
     * caller overwrites them.
     */
    class Param(
        var user_id: String = "",
        var account_type: Int = 0xFF,
        var dev_id: String = "",
        var sales_id: Int = 0,
        var start_idx: String? = null,
        var order_type: Int = 100
    ) : NonProguard

    open class GetSalesResult : GetCardInfoResult() {
        @SerializedName("sales_list")
        var saleShopList: List<SaleShop> = mutableListOf()
        /**
         * A linear scan that returns the first shop whose id equals shopId. It returns null when
         * none match or the list is empty.
         */
        override fun getGameSaleShop(shopId: Int): SaleShop? {
            for (data in saleShopList) {
                if (shopId == data.id)
                    return data
            }
            return null
        }
    }

    override fun getCmd(): Int {
        return 0x6021
    }

    override fun getSubCmd(): Int {
        return 0x40
    }

    /**
     * For a first page with user_id u, dev_id d and sales_id 5, the key is u&d&5&24609&64. The
     * return inside run exits the method; otherwise the base key applies.
     */
    override fun getCacheKey(param: Param?): String? {
        param?.run {
            if (start_idx == null) {
                return param.user_id + "&" + param.dev_id + "&" + param.sales_id + "&" + getCmd() + "&" + getSubCmd()
            }
        }
        return super.getCacheKey(param)
    }
}
