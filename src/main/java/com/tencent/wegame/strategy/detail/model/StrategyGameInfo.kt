/*
 * Describes the game a strategy belongs to: id, type, name, two logo URLs, and platform and tag
 * lists, which stay null until set.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

class StrategyGameInfo : NonProguard {

    /**
     * 游戏ID
     */
    var game_id: Int = 0
    var game_type: Int = 0

    /**
     * 游戏名称
     */
    var game_name: String? = null

    /**
     * standard 游戏图标url
     */
    var game_logo: String? = null

    /**
     * orignal 游戏图标url
     */
    var game_big_logo: String? = null

    /**
     * 平台列表
     */
    var plat_list: List<String>? = null

    /**
     * 标签列表
     */
    var tag_list: List<String>? = null

}
