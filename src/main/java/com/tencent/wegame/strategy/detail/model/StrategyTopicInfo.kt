/*
 * Describes one strategy topic: text and page count, vote and read counters, type, creation and
 * edit times, author and game info, media, classes and two flags the client keeps for itself.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

class StrategyTopicInfo : NonProguard {

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 取前两段
     */
    var summary: String? = null

    /**
     * 攻略内容
     */
    var content: String? = null

    /**
     * 攻略内容页数
     */
    var content_page_num: Int = 0

    /**
     * 攻略id
     */
    var topic_id: String? = null

    /**
     * 点赞数
     */
    var usefull_count: Int = 0

    /**
     * 点踩数
     */
    var useless_count: Int = 0

    /**
     * 阅读数
     */
    var read_count: Int = 0

    /**
     * 内容类型 1-文字攻略 2-视频攻略 3-杂谈4-官方攻略5-大神攻略
     */
    var topic_type: Int = 0

    /**
     * 创建时间
     */
    var create_time: Int = 0

    /**
     * 用户信息
     */
    var user_info: StrategyUserInfo? = null

    /**
     * 游戏信息
     */
    var game_info: StrategyGameInfo? = null

    /**
     * 资源列表
     */
    var media_list: List<StrategyMediaInfo>? = null

    var is_from_admin: Int = 0
    /**
     * Held as a Long, while create_time is an Int.
     */
    var edit_time: Long = 0
    /**
     * Each entry pairs a class id with its name; null when the topic has none.
     */
    var class_list: List<StrategyClassId>? = null
    var is_add_favorites: Int = 0//前端使用，是否已收藏，0-未收藏，1-已收藏
    var usefull_click_state: Int = 0//前端使用，有用无用控键状态，0-无操作，1-有用，2-无用
}
