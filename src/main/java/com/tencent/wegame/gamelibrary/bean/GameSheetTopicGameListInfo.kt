/*
 * Holds a topic entry that lists game sheets: a total count and the GameSheetInfo items, on top of
 * the fields inherited from TopicGameListInfo. createSample wraps one such entry in a TopicList of
 * type 11 to serve as sample content.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.common.miscellaneous.NonProguard
import java.util.ArrayList
import java.util.Random

class GameSheetTopicGameListInfo : TopicGameListInfo(), NonProguard {

    /** 游戏单总数 */
    var gamesheet_nums: Int = 0

    /** 游戏单列表, 结构为  GameSheetInfo */
    var gamesheet_list: ArrayList<GameSheetInfo> = arrayListOf()

    companion object {
        fun createSample(): TopicList {
            val topicList = TopicList()
            topicList.topicType = 11
            val tempList = ArrayList<TopicGameListInfo>()
            val gameSheetTopicList = ArrayList<GameSheetInfo>()
            // nextInt(7) gives 0 to 6. The post-increment test runs the body count + 1 times, so 1
            // to 7 sheets are added; the fixed total of 100 need not match.
            val count = Random().nextInt(7)

            var index = 0
            while (index++ <= count) {
                gameSheetTopicList.add(GameSheetInfo.getTestData())
            }
            val gameSheetTopicGameListInfo = GameSheetTopicGameListInfo()
            gameSheetTopicGameListInfo.gamesheet_nums = 100
            gameSheetTopicGameListInfo.gamesheet_list = gameSheetTopicList
            gameSheetTopicGameListInfo.topic_intent = "wgxpage://game_sheet_hotlist"
            tempList.add(gameSheetTopicGameListInfo)
            topicList.subTopicList = tempList

            return topicList
        }
    }
}
