/*
 * Groups a strategy topic with the following topic and a list of topics of the same type.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

class StrategyDetailInfo : NonProguard {
    /**
     * 攻略信息
     */
    var topic_info: StrategyTopicInfo? = null
    /**
     * 下一页的攻略信息
     */
    var next_topic_info: StrategyTopicInfo? = null
    /**
     * 同类攻略列表
     */
    var same_type_topic_list: List<StrategyTopicInfo>? = null
}
