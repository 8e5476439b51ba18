/*
 * Adds price, region, banner and promotion fields to a discounted-game topic entry. Camel-case
 * properties map to snake_case JSON keys through SerializedName, and every field defaults to an
 * empty string.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * 分 - 游戏折扣
 */
class TopicDiscountGameListInfo : TopicGameListInfo() {
    var area = ""
    var area_id = ""
    var banner = ""
    @SerializedName("old_price")
    var oldPrice = ""
    @SerializedName("new_price")
    var newPrice = ""
    var discount = ""
    //最低价
    @SerializedName("lowest_price")
    var lowestPrice = ""
    @SerializedName("price_version")
    var priceVersion = ""
    @SerializedName("sales_type")
    var salesType = ""
    // 促销截止时间
    @SerializedName("sales_end_time")
    var salesEndTime = ""
    @SerializedName("sales_words")
    var salesWords = ""

}
