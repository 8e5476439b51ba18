/*
 * Holds a paged result of topic lists for one label, keeping the paging fields next_idx and
 * is_finish as received. getTopicList copies topic_list in its original order and drops each entry
 * whose subTopicList is null, logging a warning for it.
 */
package com.tencent.wegame.gamelibrary.bean

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolResult

class TopicListByLabelResult : ProtocolResult() {
    var user_id: String = ""

    var is_finish: Int = 0

    var label_id: Int = 0

    var next_idx: String? = null

    var topic_list: ArrayList<TopicList> = ArrayList()
        get() {
            return field
        }

    fun getTopicList(): List<TopicList> {

        val resList = ArrayList<TopicList>()
        // An empty topic_list gives an empty result. For example, three entries with one null
        // subTopicList give two.
        if (!ObjectUtils.isEmpty(topic_list)) {
            for (topicList in topic_list) {
                if (topicList.subTopicList != null) {
                    resList.add(topicList)
                } else {
                    TLog.w("GetTopicGameListProtocol", "getTopicList topicGameListInfo.getGameList is empty")
                }
            }
        }

        return resList
    }
}
