package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.common.miscellaneous.NonProguard

open class TopicGameListInfo : NonProguard {

    companion object {
        val TOPIC_TYPE_SMALL_IMG = 0  //分 - 小图
        val TOPIC_TYPE_BIG_IMG = 1    //分 - 游戏大图
        val TOPIC_TYPE_MOOD = 2       //分 - 心情社区
        val TOPIC_TYPE_COMINGSALE = 3 //分 - 游戏即将上市
        val TOPIC_TYPE_DISCOUNT = 4   //分 - 游戏折扣
        val TOPIC_TYPE_MULTIPLE = 5   //混
        val TOPIC_TYPE_DAILY = 6      //分 - 日报
        val TOPIC_TYPE_ADVERTISEMENT = 7 // 广告
    }

    private var topic_id: String? = null// 专题id
    private var topic_pic: String? = null// 专题小背景图片
    var topic_name: String? = null// 专题名称
    private var topic_word: String? = null// 专题副标题
    private var topic_param: String? = null// 打开专题传递的参数：WGXPage local intent
    private var topic_param_game: String? = null// 用json格式
    private var topic_param_user: String? = null// 打开专题的用户topic_id
    var game_list: List<GameInfo>? = null
    private var praise_list: ArrayList<UserPraiseInfo> = ArrayList()
    /**
     * Stays -1 until set from data; no TOPIC_TYPE_* constant uses -1.
     */
    private var topic_type = -1
    var topic_intent: String = ""
    var topic_games: String = ""  // 游戏列表 游戏id,逗号分隔
    val topicIntent: String
        get() = topic_intent

    val topicGames: String
        get() = topic_games

    val topicId: String
        get() = topic_id.orEmpty()

    val topicName: String
        get() = topic_name.orEmpty()

    val topicParam: String
        get() = topic_param.orEmpty()

    val topicParamGame: String
        get() = topic_param_game.orEmpty()

    val topicParamUser: String
        get() = topic_param_user.orEmpty()

    val topicPic: String
        get() = topic_pic.orEmpty()

    val topicType: Int
        get() = topic_type

    val topicWord: String
        get() = topic_word.orEmpty()

    /**
     * Never null: a missing game_list gives a new empty list.
     */
    val gameList: List<GameInfo>
        get() = game_list ?: ArrayList()

    /**
     * Holds at most the first three games. Computed once on first read, so later changes to
     * game_list are not seen, and it is empty if game_list is still null then.
     */
    val lazyTop3GameList: List<GameInfo> by lazy {
        val rt = arrayListOf<GameInfo>()
        var i = 0
        for (game in gameList) {
            if (i >= 3)
                break
            rt.add(game)
            i++
        }
        rt
    }

}
