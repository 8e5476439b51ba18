/*
 * Game-data topic holding a list of NewGameDataList shops; the companion builds a sample TopicList
 * around five shops taken from GetNewGameDataResult samples.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.gamelibrary.protocol.GetNewGameDataResult
import com.tencent.wegame.gamelibrary.protocol.TopicType

class NewGameDataListInfo : TopicGameListInfo() {
    var gameData = arrayListOf<NewGameDataList>()

    companion object {
        fun createSample(): TopicList {
            val topicList = TopicList()
            // The topic type comes from TopicType.GameData, converted to an Int.
            topicList.topicType = TopicType.GameData.jsonTopicType.toInt()
            val dataTopic = NewGameDataListInfo()
            dataTopic.topic_name = "排行榜"
            dataTopic.topic_games = "3"
            val launchType = String.format("%s://react_launcher?business_name=wegame_game_all_game_list&defaultIdx=1", "wgxpage")
            dataTopic.topic_intent = launchType
            dataTopic.gameData.addAll(createGameDataList())
            topicList.subTopicList = arrayListOf()
            topicList.subTopicList!!.add(dataTopic)
            return topicList
        }

        fun createGameDataList(): List<NewGameDataList> {
            val shopList = mutableListOf<NewGameDataList>()
            val shopCount = 4
            // The inclusive range makes five shops, with indexes 0 to 4.
            for (index in 0..shopCount) {
                // Unwraps the nested data of each sample result; either !! throws if its level is
                // null.
                val saleShop = GetNewGameDataResult.createSample(index, "塞尔达$index").data!!.data!!
                // Only shop 0 is selected and keeps its games; the other shops have their game
                // lists cleared.
                if (index == 0) saleShop.isShopSelected = true else saleShop.gameList.clear()
                shopList.add(saleShop)
            }
            return shopList
        }
    }
}
