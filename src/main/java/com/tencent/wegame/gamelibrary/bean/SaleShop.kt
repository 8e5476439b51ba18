/*
 * Gson-mapped shop bean that also serves as a CardTabInfo tab. The tab getters return its id, name
 * and icons. Tab selection reads and writes isShopSelected, so the interface and the bean share
 * one selected state.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.gamelibrary.style.card.CardTabInfo

open class SaleShop : NonProguard, CardTabInfo {

    @SerializedName("sales_id")
    var id: Int = 0
    @SerializedName("sales_name")
    var name: String = ""
    @SerializedName("sales_pic")
    var pic: String = ""
    @SerializedName("sales_pic_selected")
    var picSelected: String = ""
    @SerializedName("game_list")
    open var gameList: ArrayList<GameInfo> = arrayListOf()
    var isShopSelected: Boolean = false
    var subId: Int = 0
    var showGameListSize: Int = 0
    var isShowMore: Boolean = false
    var isShowAll: Boolean = false

    override fun getTabId(): Int {
        return id
    }

    override fun getTabName(): String {
        return name
    }

    override fun getIcon(): String {
        return pic
    }

    override fun getSelectedIcon(): String {
        return picSelected
    }

    override fun isSelected(): Boolean {
        return isShopSelected
    }

    /**
     * This writes straight to isShopSelected, so isSelected() returns the value set here.
     */
    override fun setSelected(selected: Boolean) {
        isShopSelected = selected
    }
}
