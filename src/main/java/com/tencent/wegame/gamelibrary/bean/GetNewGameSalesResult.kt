/*
 * Paged new-game sales reply holding NewGameSaleShop entries; getGameSaleShop looks one up by id,
 * and createSample builds a filled page with six generated shops.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName

class GetNewGameSalesResult(): GetCardInfoResult() {
    @SerializedName("sales_list")
    var saleShopList = mutableListOf<NewGameSaleShop>()

    /**
     * Linear scan that returns the first shop whose id matches, or null if none does; with
     * duplicate ids the earlier one wins.
     */
    override fun getGameSaleShop(shopId: Int): SaleShop? {
        for (shop in saleShopList) {
            if (shopId == shop.id) {
                return shop
            }
        }
        return null
    }

    override fun toString(): String {
        return "result:$result, errormsg:$errMsg, userId:$userId"
    }

    companion object {
        fun createSample(salesId: Int, next_idx: String?): GetNewGameSalesResult {
            val result = GetNewGameSalesResult()
            result.result = 0
            // A non-null cursor makes the sample the last page (is_finish = 1); a null one sets
            // next_idx instead, so another page follows.
            if (next_idx != null) {
                result.is_finish = 1
            } else {
                result.next_idx = "123"
            }
            result.salesId = salesId
            result.saleShopList.addAll(NewGameSaleTopicGameListInfo.createNewGameSaleShopList())
            return result
        }
    }
}
