/*
 * Describes a topic entry that carries advertisements read from the JSON key ad_list, and builds a
 * fixed sample TopicList that holds one such entry typed as NewAdvertisement.
 */
package com.tencent.wegame.gamelibrary.bean

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.gamelibrary.protocol.TopicType

class TopicAdvertisementListInfo : TopicGameListInfo() {
    companion object {

        fun createSimple(): TopicList {
            val list = TopicList()
            list.topicType = TopicType.NewAdvertisement.jsonTopicType.toInt()
            val listInfo = TopicAdvertisementListInfo()
            listInfo.topic_name = "商店折扣精选"
            listInfo.topic_games = "92"

            val adList = mutableListOf<Advertisement>()
            // The range 0..3 is inclusive, so the sample gets four identical ads.
            for (i in 0..3) {
                val ad = Advertisement()
                ad.ad_intent = String.format("%s://react_launcher?business_name=wegame_game_all_game_list&defaultIdx=1", "wgxpage")
                ad.ad_logo = "http://img1.imgtn.bdimg.com/it/u=371772476,1548437417&fm=26&gp=0.jpg"
                adList.add(ad)
            }
            listInfo.adList = adList
            val topicGameList = mutableListOf<TopicGameListInfo>()
            topicGameList.add(listInfo)
            // The entry must sit in subTopicList because TopicListByLabelResult.getTopicList drops
            // lists whose subTopicList is null.
            list.subTopicList = topicGameList
            return list
        }

    }

    /**
     * Each field defaults to an empty string, so the sample leaves ad_id and ad_word empty.
     */
    data class Advertisement (
        var ad_id: String = "",
        var ad_word: String = "",
        var ad_logo: String = "",
        var ad_intent: String = ""
    )

    @SerializedName("ad_list")
    var adList: MutableList<Advertisement> = mutableListOf()

}
