/*
 * One tab of a discount topic from tabs_list; filterId, subFilter and tabName become a SaleShop's
 * id, subId and name in saleShopList.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

class NewDiscountTopicTabInfo : NonProguard {
    @SerializedName("filter_id")
    var filterId: Int = 0
    var selected: Int = 0
    @SerializedName("sub_filter")
    var subFilter: Int = 0
    @SerializedName("tab_name")
    var tabName = ""
}
