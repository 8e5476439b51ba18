/*
 * SaleShop extended with activity info, a type, title strings and game data items.
 */
package com.tencent.wegame.gamelibrary.bean

class NewGameDataList : SaleShop() {
    var activity_info: ActivityInfo? = null
    var type = ""
    var title = arrayListOf<String>()
    var list = arrayListOf<GameDataItemInfo>()
}
