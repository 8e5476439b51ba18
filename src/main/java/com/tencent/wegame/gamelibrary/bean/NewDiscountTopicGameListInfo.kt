/*
 * Discount topic whose shops come from the JSON tabs_list. The saleShopList getter turns each tab
 * into a SaleShop on first use and caches the result in newSaleShopList. Only the first shop
 * receives the topic's game_list. The companion builds sample topics and shop lists filled with
 * generated games.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.gamelibrary.protocol.TopicType
import com.tencent.wegame.resource.GlobalConfig

class NewDiscountTopicGameListInfo : TopicGameListInfo() {
    /**
     * The getter never returns the initial value; it builds from tabInfoList while the cache is
     * empty and otherwise returns the cache.
     */
    var saleShopList: List<SaleShop> = arrayListOf()
        get() {
            // An empty cache triggers a build; if tabInfoList is also empty, every call builds
            // again and returns an empty list.
            if ( newSaleShopList.size == 0) {
                val shopList = mutableListOf<SaleShop>()
                var index = 0
                for (tabInfo in tabInfoList) {
                    val saleShop = SaleShop()
                    saleShop.id = tabInfo.filterId
                    saleShop.subId = tabInfo.subFilter
                    saleShop.name = tabInfo.tabName
                    // Only the first tab's shop gets game_list; with three tabs, shop 0 holds the
                    // games and shops 1 and 2 stay empty.
                    if (index == 0) {
                        game_list?.let { saleShop.gameList.addAll(it) }
                    }
                    shopList.add(saleShop)
                    index++
                }
                // Caches the built shops so later calls hand back the same SaleShop objects.
                newSaleShopList.addAll(shopList)
                return shopList
            } else {
                return newSaleShopList
            }
        }

    @SerializedName("tabs_list")
    var tabInfoList = arrayListOf<NewDiscountTopicTabInfo>()
    /**
     * Cache behind saleShopList; the samples fill it directly, so their shops never come from
     * tabInfoList.
     */
    var newSaleShopList = arrayListOf<SaleShop>()

    companion object {
        // Wraps one discount topic with preset shops in a TopicList whose type comes from
        // TopicType.NewDiscount.
        fun createSample(): TopicList {
            val topicList = TopicList()
            topicList.topicType = TopicType.NewDiscount.jsonTopicType.toInt()
            val discountTopic = NewDiscountTopicGameListInfo()
            discountTopic.topic_name = "商店折扣精选"
            val size = 92
            // topic_games holds the count as a string.
            discountTopic.topic_games = "$size"
            val launchType = String.format("%s://react_launcher?business_name=wegame_game_all_game_list&defaultIdx=1", "wgxpage")
            discountTopic.topic_intent = launchType
            discountTopic.newSaleShopList.addAll(createSaleShopList())
            topicList.subTopicList = arrayListOf()
            topicList.subTopicList!!.add(discountTopic)
            return topicList
        }

        fun createSaleShopList(): List<SaleShop> {
            val shopList = mutableListOf<SaleShop>()
            val count = 5
            // The range 0..count is inclusive, so count 5 gives six shops with ids 0 to 5.
            for (index in 0..count) {
                val shop = SaleShop()
                shop.id = index
                shop.name = "shop-$index"
                shop.pic = "${GlobalConfig.gStaticFileUrlPrefix}/wegamex/image/game_platform_icon_pc.png"
                // Shop 0 is the only one marked selected and the only one given games.
                if (index == 0) shop.isShopSelected = true
                if (index == 0) {
                    val gameList = arrayListOf<GameInfo>()
                    val gameCount = 3
                    // The two inclusive loops add 4 and then 5 games, so shop 0 holds nine, with
                    // ids 0 to 3 followed by 0 to 4.
                    for (i in 0..gameCount) {
                        gameList.add(GameInfo.createGameInfo("$i", "shop-$index-游戏$i", "", 9.8f))
                    }
                    shop.gameList.addAll(gameList)

                    val gameList1 = arrayListOf<GameInfo>()
                    val gameCount1 = 4
                    for (i in 0..gameCount1) {
                        gameList1.add(GameInfo.createGameInfo("$i", "shop-$index-游戏$i", "", 9.8f))
                    }
                    shop.gameList.addAll(gameList1)
                }
                shopList.add(shop)
            }
            return shopList
        }

        // Like createSaleShopList, but each of the six shops gets two dated groups in
        // saleDataList, holding 4 and 5 games.
        fun createNewGameSaleShopList(): List<NewGameSaleShop> {
            val shopList = mutableListOf<NewGameSaleShop>()
            val count = 5
            for (index in 0..count) {
                val shop = NewGameSaleShop()
                shop.id = index
                shop.name = "shop-$index"
                shop.pic = "${GlobalConfig.gStaticFileUrlPrefix}/wegamex/image/game_platform_icon_pc.png"
                if (index == 0) shop.isShopSelected = true
                // run only scopes each group's locals, so both blocks can build their lists
                // independently.
                run {
                    val gameList = arrayListOf<GameInfo>()
                    val gameList1 = NewGameSaleShop.SaleDataGameList()
                    gameList1.salesDate = "2018-10"
                    gameList1.dateGames = "共3款"
                    val gameCount = 3
                    for (i in 0..gameCount) {
                        gameList.add(GameInfo.createGameInfo("$i", "shop-$index-游戏$i", "", 9.8f))
                    }
                    gameList1.gameList = gameList
                    shop.saleDataList.add(gameList1)
                }

                run {
                    val gameList1 = arrayListOf<GameInfo>()
                    val gameList2 = NewGameSaleShop.SaleDataGameList()
                    gameList2.salesDate = "2018-11"
                    gameList2.dateGames = "共4款"
                    val gameCount1 = 4
                    for (i in 0..gameCount1) {
                        gameList1.add(GameInfo.createGameInfo("$i", "shop-$index-游戏$i", "", 9.8f))
                    }
                    gameList2.gameList = gameList1
                    shop.saleDataList.add(gameList2)
                }
                shopList.add(shop)
            }
            return shopList
        }
    }
}
