/*
 * Story feed item that carries one recommended game. Gson fills the nested Game from the "game"
 * key. The read-only properties below then expose that game's fields directly on the entity, next
 * to the fields it inherits from StoryEntity.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

class RecommendGameStoryEntity : StoryEntity() {

    /**
     * Starts as a default Game, so the getters return zero or empty values when the JSON omits the
     * key.
     */
    @SerializedName("game")
    var game = Game()

    /**
     * Each getter reads through the current game on every call, so replacing game changes what
     * they all return.
     */
    val gameId: Long
        get() = game.id

    val gameName: String
        get() = game.name

    val gameImageUrl: String
        get() = game.imageUrl

    val gamePlats: List<String>
        get() = game.plats

    val gameTags: List<String>
        get() = game.tags

    val gameWord: String
        get() = game.word

    val title: String
        get() = game.title

    /**
     * Every parameter has a default, so Game gets a no-arg constructor; plats and tags default to
     * empty lists.
     */
    data class Game(
            @SerializedName("game_id")
            var id: Long = 0,

            @SerializedName("game_name")
            var name: String = "",

            @SerializedName("img_url")
            var imageUrl: String = "",

            @SerializedName("plat_list")
            var plats: List<String> = ArrayList(),

            @SerializedName("tag_list")
            var tags: List<String> = ArrayList(),

            @SerializedName("recommendation")
            var word: String = "",

            @SerializedName("head_word")
            var title: String = ""

    )

    companion object {
        /**
         * Builds a fully populated entity in code without parsing. feedId is set before intent
         * because intent appends it, so intent ends with id=15682.
         */
        fun createSample(): RecommendGameStoryEntity {
            val entity = RecommendGameStoryEntity()
            entity.feedId = "15682"
            entity.feedType = 8
            entity.intent = "wgxpage://react_launcher?business_name=wegame_game_theme_game_list&game_list_type=3&id=" + entity.feedId
            entity.isTop = 0
            val game = Game()
            game.id = 277733
            game.name = "勇者斗恶龙11：寻觅逝去的时光"
            game.imageUrl = "https://p.qpic.cn/mwegame/0/7dc3b2b30b0fb378d721157e0c9a4140/"
            game.plats =  mutableListOf("PC", "PS4", "3DS")
            game.tags =  mutableListOf("养成", "冒险")
            game.word = "我们每隔四个月就会重新更新地图希望能得到玩家的喜欢，现在还有很多工作要做的"
            game.title = "焦点游戏推荐"
            entity.game = game
            return entity
        }
    }
}
