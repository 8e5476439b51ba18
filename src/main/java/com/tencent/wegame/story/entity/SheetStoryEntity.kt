/*
 * Maps a Gson-parsed story whose "game_topic" object is a game list (the sheet) onto nested data
 * classes. The entity holds one Sheet, the Sheet holds Game entries, and each Game holds one
 * RecommendInfo. The read-only sheet* and gameList properties forward to whichever Sheet is
 * currently assigned, so callers never reach into the nested object themselves. createSample
 * assembles a fully populated instance by hand: it fills the inherited StoryEntity fields, three
 * games and a launch intent built from the sheet.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName

class SheetStoryEntity : StoryEntity() {

    @SerializedName("game_topic")
    var sheet: Sheet = Sheet()

    /**
     * Each getter reads sheet at call time and caches nothing, so assigning a new Sheet changes
     * every value below at once.
     */
    val sheetId: Long
        get() = sheet.id

    val sheetType: Int
        get() = sheet.type

    val sheetTitle: String
        get() = sheet.title

    /**
     * The count comes from the game_num key and is not computed from gameList, so the two values
     * can differ.
     */
    val sheetSize: Int
        get() = sheet.size

    val gameList: List<Game>
        get() = sheet.gameList

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor, and any JSON
     * key that is absent keeps its default here.
     */
    data class Sheet(
            // 游戏清单ID
            @SerializedName("game_topic_id")
            var id: Long = 0,
            // 游戏清单名称
            @SerializedName("topic_name")
            var title: String = "",
            // 游戏的数量
            @SerializedName("game_num")
            var size: Int = 0,

            // 游戏列表细信息
            @SerializedName("topic_game_list")
            var gameList: List<Game> = ArrayList(),
            // 话题榜单类型
            @SerializedName("topic_type")
            var type: Int = 0
    )

    /**
     * plats and tags are plain string labels, and recommendInfo starts as an empty RecommendInfo,
     * so each game carries one recommender entry.
     */
    data class Game(
            // 游戏项目ID
            @SerializedName("game_id")
            var id: Long = 0,
            // 游戏项目名称
            @SerializedName("game_name")
            var name: String = "",
            // 游戏项目LOGO
            @SerializedName("game_logo")
            var logo: String = "",
            // 游戏类型
            @SerializedName("game_type")
            var type: Int = 0,
            // 作为游戏平台上的用户评分
            @SerializedName("we_score")
            var score: Double = 0.0,
            // 作为游戏的平台
            @SerializedName("plat_list")
            var plats: List<String> = ArrayList(),
            // 作为游戏的标签
            @SerializedName("tag_list")
            var tags: List<String> = ArrayList(),
            // 游戏推荐信息
            @SerializedName("recommend_info")
            var recommendInfo: RecommendInfo = RecommendInfo()
    )

    data class RecommendInfo(
            // 推荐者ID
            @SerializedName("recommend_id")
            var id: Long = 0,
            // 推荐者LOGO
            @SerializedName("recommend_logo")
            var logo: String = "",
            // 推荐者昵称
            @SerializedName("recommend_nick")
            var nick: String = "",
            // 推荐语
            @SerializedName("recommend_word")
            var word: String = ""
    )

    companion object {

        /**
         * Value 2, which createSample stores as the sheet's type, so it appears as topic_type=2 in
         * the sample intent.
         */
        const val GAME_TYPE_MOBILE = 2

        /**
         * Builds the data in code without parsing anything: each game is filled in first, the
         * games are attached through gameList, and the sheet is then assigned to the entity.
         */
        fun createSample(): SheetStoryEntity {
            val storyEntity = SheetStoryEntity()
            storyEntity.feedId = "156"
            storyEntity.feedType = 7
            storyEntity.isTop = 0

            val sheet = Sheet()
            sheet.id = 156
            sheet.type = GAME_TYPE_MOBILE
            sheet.title = "角色扮演类推荐"
            sheet.size = 8

            val game1 = Game()
            game1.id = 238177
            game1.name = "女神异闻录5"
            game1.logo = "https://img.example/mwegame/0/08dd664f70e4380e6d0c0967b959182b/"
            game1.type = 0
            game1.score = 9.6
            game1.plats = mutableListOf("PS4", "PS3")
            game1.tags = mutableListOf("科幻", "二次元", "恋爱", "解谜", "角色扮演")
            val recommendInfo1 = RecommendInfo()
            recommendInfo1.id = 12345
            recommendInfo1.logo = "https://avatars.example/upload_avatars/sample.jpg?imageMogr2/auto-orient/strip|imageView2/1/w/96/h/96"
            recommendInfo1.nick = "哈哈"
            recommendInfo1.word = "这个推荐语很短，我们看下显示是否正常"
            game1.recommendInfo = recommendInfo1

            val game2 = Game()
            game2.id = 277433
            game2.name = "辐射4"
            game2.logo = "https://img.example/mwegame/0/9d855545a8067e80116850256b041dd5/"
            game2.type = 2
            game2.score = 8.8
            game2.plats = mutableListOf("PC", "PS4", "Xboxone")
            game2.tags = mutableListOf("末日废土", "生存", "沙盒", "射击")
            val recommendInfo2 = RecommendInfo()
            recommendInfo2.id = 78
            recommendInfo2.logo = "http://203.0.113.10/mwegame/0/93fdfb899883036e7e74cf2d96c69bd2/"
            recommendInfo2.nick = "留声机"
            recommendInfo2.word = "我们可以看到很多内容，很长的内容，科幻的内容需要自己看下对不对我们很重要的"
            game2.recommendInfo = recommendInfo2

            val game3 = Game()
            game3.id = 277733
            game3.name = "勇者斗恶龙11：寻觅逝去的时光"
            game3.logo = "https://img.example/mwegame/0/7dc3b2b30b0fb378d721157e0c9a4140/"
            game3.type = 0
            game3.score = 9.19999
            game3.plats = mutableListOf("PC", "PS4", "3DS")
            game3.tags = mutableListOf("养成", "冒险")
            val recommendInfo3 = RecommendInfo()
            recommendInfo3.id = 23
            recommendInfo3.logo = "http://d.ifengimg.com/mw978_mh598/p0.ifengimg.com/cmpp/2019_13/bfe64c4cb00c856_w1024_h576.jpg"
            recommendInfo3.nick = "有道首页"
            recommendInfo3.word = "安卓内存泄漏平台我的工作台可以看下内容很长很长的，我们需要review下内容是不是可以改动的，如果很多的内容的话，安卓内存泄漏平台我的工作台可以看下内容很长很长的，我们需要review下内容是不是可以改动的"
            game3.recommendInfo = recommendInfo3

            sheet.gameList = mutableListOf(game1, game2, game3)

            storyEntity.sheet = sheet
            // id and type are read back from storyEntity.sheet, so this must come after the sheet
            // assignment. Here it yields topic_id=156&topic_type=2, while building it earlier
            // would read the defaults 0 and 0.
            storyEntity.intent = "wgxpage://react_launcher?business_name=wegame_game_mood_list&topic_id=${storyEntity.sheet.id}&topic_type=${storyEntity.sheet.type}"
            return storyEntity
        }
    }
}
