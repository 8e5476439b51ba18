/*
 * Base for paged card replies: it carries user and sale ids plus the next_idx cursor and is_finish
 * flag, and leaves shop lookup by id to subclasses.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.protocol.ProtocolResult

abstract class GetCardInfoResult : ProtocolResult() {
    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("sales_id")
    var salesId: Int = 0

    var next_idx: String? = null
    var is_finish: Int = 0

    abstract fun getGameSaleShop(shopId: Int): SaleShop?
}
