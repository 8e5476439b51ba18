/*
 * Gson bean for a new-game sale topic holding NewGameSaleShop entries, plus builders for in-memory
 * sample data. createSample wraps one such info object in a TopicList tagged with the NewGameSale
 * topic type and fills it from createNewGameSaleShopList2. Both shop builders make six shops with
 * ids 0 to 5, mark only shop 0 selected, and attach two sales-date groups of generated games. They
 * differ only in which shops get those groups.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.gamelibrary.protocol.TopicType
import com.tencent.wegame.resource.GlobalConfig

class NewGameSaleTopicGameListInfo : TopicGameListInfo() {

    @SerializedName("sales_list")
    var saleShopList: MutableList<NewGameSaleShop> = arrayListOf()

    companion object {

        fun createSample(): TopicList {
            val topic = TopicList()
            topic.topicType = TopicType.NewGameSale.jsonTopicType.toInt()
            val topicGameListInfo = NewGameSaleTopicGameListInfo()
            topicGameListInfo.topic_name = "新游发售"
            topicGameListInfo.topic_games = "92"
            topicGameListInfo.topic_intent = String.format("%s://react_launcher?business_name=wegame_game_all_game_list&defaultIdx=1", "wgxpage")
            topicGameListInfo.saleShopList.addAll(createNewGameSaleShopList2())
            // A fresh list replaces whatever subTopicList held, so the returned topic has exactly
            // this one sub-topic.
            topic.subTopicList = ArrayList<TopicGameListInfo>()
            topic.subTopicList.add(topicGameListInfo)
            return topic
        }

        // Each of the six shops gets the same two date groups: 2018-10 with games 0 to 3 and
        // 2018-11 with games 0 to 4. Game names carry the shop index, e.g. shop-2-游戏4.
        fun createNewGameSaleShopList(): List<NewGameSaleShop> {
            val list = arrayListOf<NewGameSaleShop>()
            for (i in 0..5) {
                val shop = NewGameSaleShop()
                shop.id = i
                shop.name = "shop-$i"
                shop.pic = GlobalConfig.gStaticFileUrlPrefix + "/wegamex/image/game_platform_icon_pc.png"
                // Only index 0 is set, so exactly one shop in the list reports isSelected() as
                // true.
                if (i == 0) {
                    shop.isShopSelected = true
                }
                val gameList = arrayListOf<GameInfo>()
                val dateGameList:NewGameSaleShop.SaleDataGameList= NewGameSaleShop.SaleDataGameList()
                dateGameList.salesDate = "2018-10"
                dateGameList.dateGames = "共3款"
                // 0..3 is inclusive, so this group holds four games.
                for (j in 0..3) {
                    val game = GameInfo.createGameInfo(j.toString(), "shop-$i-游戏$j", "", 9.8f)
                    gameList.add(game)
                }
                dateGameList.gameList = gameList
                shop.saleDataList.add(dateGameList)
                val games2 = arrayListOf<GameInfo>()
                val dateGame = NewGameSaleShop.SaleDataGameList()
                dateGame.salesDate = "2018-11"
                dateGame.dateGames = "共4款"
                // Ids restart at 0, so ids 0 to 3 appear in both date groups of the same shop.
                for (j in 0..4) {
                    val game = GameInfo.createGameInfo(j.toString(), "shop-$i-游戏$j", "", 9.8f)
                    games2.add(game)
                }
                dateGame.gameList = games2
                shop.saleDataList.add(dateGame)

                list.add(shop)
            }
            return list
        }

        // Builds the same six shops as createNewGameSaleShopList, but shops 1 to 5 keep the empty
        // default saleDataList.
        fun createNewGameSaleShopList2(): List<NewGameSaleShop> {
            val list = arrayListOf<NewGameSaleShop>()
            for (i in 0..5) {
                val shop = NewGameSaleShop()
                shop.id = i
                shop.name = "shop-$i"
                shop.pic = GlobalConfig.gStaticFileUrlPrefix + "/wegamex/image/game_platform_icon_pc.png"
                if (i == 0) {
                    shop.isShopSelected = true
                }
                // Only the first shop gets sample sale dates
                if (i==0){
                    val gameList = arrayListOf<GameInfo>()
                    val dateGameList:NewGameSaleShop.SaleDataGameList= NewGameSaleShop.SaleDataGameList()
                    dateGameList.salesDate = "2018-10"
                    dateGameList.dateGames = "共3款"
                    for (j in 0..3) {
                        val game = GameInfo.createGameInfo(j.toString(), "shop-$i-游戏$j", "", 9.8f)
                        gameList.add(game)
                    }
                    dateGameList.gameList = gameList
                    shop.saleDataList.add(dateGameList)
                    val games2 = arrayListOf<GameInfo>()
                    val dateGame = NewGameSaleShop.SaleDataGameList()
                    dateGame.salesDate = "2018-11"
                    dateGame.dateGames = "共4款"
                    // Five games here, with ids 0 to 4.
                    for (j in 0..4) {
                        val game = GameInfo.createGameInfo(j.toString(), "shop-$i-游戏$j", "", 9.8f)
                        games2.add(game)
                    }
                    dateGame.gameList = games2
                    shop.saleDataList.add(dateGame)
                }
                // Shops without sale dates are still added, so the list always has six entries.
                list.add(shop)
            }
            return list
        }


    }

}
