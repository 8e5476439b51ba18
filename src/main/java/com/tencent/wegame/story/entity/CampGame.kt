/*
 * Holds one game entry as Gson reads it, binding snake_case JSON keys to properties; because every
 * parameter has a default, absent keys keep the defaults shown.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

/**
 * tab_list holds abstract CampTab items, so decoding it needs a subtype-aware adapter such as
 * CampTab.typeAdapterFactory; the three flags are Ints that default to 0.
 */
data class CampGame(
        @SerializedName("game_id") var gameId: Long = 0, // 游戏id
        @SerializedName("game_name") var gameName: String = "",
        @SerializedName("game_type") var gameType: Int = 0, // 游戏类型
        @SerializedName("game_logo") var gameLogo: String = "",
        @SerializedName("from_recommend") var fromRecommendFlag: Int = 0, // 是否来源推荐
        @SerializedName("tab_list") var tabList: List<CampTab> = ArrayList(),
        @SerializedName("is_default") var defaultFlag: Int = 0, // 是否默认
        @SerializedName("hot_flag") var hotFlag: Int = 0
) {
}
