/*
 * Gson bean for a shop in the new-game sale list: SaleShop plus date groups, each with a sales
 * date, a date label and that date's games.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName

class NewGameSaleShop : SaleShop() {

    @SerializedName("sales_date_list")
    var saleDataList: ArrayList<SaleDataGameList> = arrayListOf()

    data class SaleDataGameList(@SerializedName("sales_date")var salesDate:String = "",
                                @SerializedName("date_games")var dateGames:String = "",
                                @SerializedName("game_list")var gameList:List<GameInfo> = arrayListOf()
    )
}
