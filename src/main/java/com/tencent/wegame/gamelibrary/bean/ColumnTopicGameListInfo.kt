/*
 * Extends the topic game list with a list of columns, each holding a title, logo, intent and tips
 * text, and Gson fills that list from the JSON key column_list. The companion builds a fixed
 * TopicList that holds exactly one such entry with four columns.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard

class ColumnTopicGameListInfo : TopicGameListInfo(), NonProguard {

    /**
     * Every field defaults to an empty string, so Column() can be built with no arguments.
     */
    data class Column(var column_title: String = "", var column_logo: String = "",
                      var column_intent: String = "", var column_tips: String = "") : NonProguard

    @SerializedName("column_list")
    var list: List<Column> = ArrayList()


    companion object {

        // Returns a TopicList of type 8 whose sub-list holds one entry with four columns that
        // differ only in title.
        fun createSample(): TopicList {
            val topList = TopicList()
            topList.topicType = 8
            val topicGameList = ArrayList<TopicGameListInfo>()

            var columns = ArrayList<ColumnTopicGameListInfo.Column>()
            columns.add(ColumnTopicGameListInfo.Column("折扣商店","http://203.0.113.10:80/mwegame/0/D07BBD34B4313B69E5E25F895708622ET1393116601541390628/",
                "wgxpage://login","+3"))
            columns.add(ColumnTopicGameListInfo.Column("新游发售","http://203.0.113.10:80/mwegame/0/D07BBD34B4313B69E5E25F895708622ET1393116601541390628/",
                "wgxpage://login","+3"))
            columns.add(ColumnTopicGameListInfo.Column("游戏排行","http://203.0.113.10:80/mwegame/0/D07BBD34B4313B69E5E25F895708622ET1393116601541390628/",
                "wgxpage://login","+3"))
            columns.add(ColumnTopicGameListInfo.Column("篝火大事件","http://203.0.113.10:80/mwegame/0/D07BBD34B4313B69E5E25F895708622ET1393116601541390628/",
                "wgxpage://login","+3"))
            val data = ColumnTopicGameListInfo()
            data.list = columns

            topicGameList.add(data)

            topList.subTopicList = topicGameList

            return topList

        }
    }
}
