/*
 * Holds one game's data as read from JSON, where fields with @SerializedName take the given key
 * and the rest match by their own names. It also feeds a video autoplay view through
 * IRefreshVideoView.RefreshVideoInfo: play progress reads and writes videoProgress, the URL comes
 * from game_video, and mute comes from isMute. Getters turn raw fields into display strings
 * (score, follower count, short platform and tag lists, latest heat). sales_time, in seconds,
 * drives the calendar reminder values. equals and hashCode must cover the same fields, and
 * createGameInfo builds a filled sample.
 */
package com.tencent.wegame.gamelibrary.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.autoplay.IRefreshVideoView
import com.tencent.wegame.common.miscellaneous.NonProguard
import java.util.ArrayList
import java.util.Date
import kotlin.math.abs

/** 游戏信息 */
open class GameInfo : NonProguard, IRefreshVideoView.RefreshVideoInfo {

    /**
     * Backing store for initPlayProgress, so a progress set through the interface is the value
     * read back from either one.
     */
    var videoProgress: Int = 0
    override var initPlayProgress: Int
        get() = videoProgress
        set(progress) {
            videoProgress = progress
        }

    /**
     * Reads game_video through getGameVideo, so setGameVideo changes the URL the video view
     * receives.
     */
    override val vidoeUrl: String?
        get() = getGameVideo()

    /**
     * 视频播放模式  选填 默认有值
     */
    override val isVideoMute: Boolean
        get() = isMute

    /** 游戏ID */
    private var game_id: String = ""

    private var gameId: String? = null

    /** 游戏名称 */
    var game_name: String =  ""

    /** 游戏logo*/
    private var game_logo: String? = null

    /** 开服时间 */
    private var game_word: String? = null

    /** 游戏预览动图*/
    private var game_gif: String? = null

    private var gameGif: String? = null

    /** 游戏预览视频*/
    private var game_video: String? = null

    private var gameVideo: String? = null

    /** 游戏预览视频遮罩*/
    private var game_video_cover: String? = null

    /** 腾讯评分 */
    private var we_score: String? = ""
    /** 游戏平台列表 */
    private val plat_list: ArrayList<String> = ArrayList()
    /** 游戏标签列表 */
    var tags_list: ArrayList<String> = ArrayList()
    /** 热力图列表*/
    private var heat_list: List<HeatInfo> = ArrayList()
    /** 游戏分类, 仅限制 2: 手机游戏*/
    private var game_type: Int = 0

    /** heat 标识*/
    private var heatLogo: String? = null

    /** 游戏平台图标列表*/
    @SerializedName("plat_logo_list")
    var platIconList = ArrayList<String>()

    @SerializedName("fstrings")
    var fstrings = ArrayList<String>()
    /**
     * Defaults to true, so isVideoMute reports muted unless the data or a caller sets this to
     * false.
     */
    var isMute = true
    @SerializedName("price_info")
    var priceInfo: PriceInfo? = null

    var intent: String = ""

    /** 游戏热评列表 */
    @SerializedName("game_hot_comment")
    var hotComments: List<HotComment> = ArrayList()
    /** 支持中文 */
    @SerializedName("sup_chinese")
    var supChinese: String = ""
    /** 想玩人数 */
    @SerializedName("remind_num")
    var remindNum: Long = 0
    /** 用户是否订阅想要 */
    var isSubscribed: Boolean = false
    /** 发售月份 */
    var salesMonth: String = ""
    /** 发售月份的游戏名 */
    var salesMonthGames: String = ""
    /** 是否显示销售月的开关 */
    var needShowSaleMonth = false

    /** 销售标记 */
    @SerializedName("sale_logo")
    var saleLog: String = ""

    /** 区域名称 */
    @SerializedName("area_name")
    var areaName: String = ""

    /** 区域id*/
    @SerializedName("area_id")
    var areaId: String = ""

    /** 销售时间 */
    var sales_time: Int = 0

    /**
     * Computed once on first read, so later changes to we_score do not show here. A null or
     * unparsable score becomes 0f.
     */
    val lazyWeScoreStr: String by lazy {
        var str: String = ""
        TextUtils.isEmpty(we_score)
        var score = try {
            we_score?.toFloat() ?: 0f
        } catch (e: Exception) {
            0f
        }
        // abs(x) <= 0 holds only on an exact match, so 10 and 0 print without decimals while 9.99
        // falls through and formats as "10.0" and 7.46 as "7.5".
        if (abs(score - 10.0f) <= 0) {
            str = "10"
        } else if (abs(score - 0f) <= 0) {
            str = "0"
        } else {
            str = String.format("%.1f", score)
        }
        str
    }

    fun getGameId(): String {
        return game_id
    }

    fun getGameName(): String {
        return game_name
    }

    fun getGameLogo(): String? {
        return game_logo
    }

    fun getGameWord(): String? {
        return game_word
    }

    fun setGameGif(gameGif: String?) {
        this.game_gif = gameGif
    }

    fun getGameGif(): String? {
        return game_gif
    }

    fun setGameVideo(gameVideo: String?) {
        this.game_video = gameVideo
    }

    fun getGameVideo(): String? {
        return game_video
    }

    fun getGameVideoCover(): String? {
        return game_video_cover
    }

    fun getHeatLogo(): String? {
        return heatLogo
    }

    /**
     * Zero or negative counts give an empty string. From 10000 up the count is shown in 万 with one
     * decimal, e.g. 15300 → 1.53 → "1.5万人已添加"; below that it is shown raw, e.g. 42 → "42人已添加".
     */
    fun getRemindNumString(): String {
        var remindNumStr = ""

        if (remindNum > 0) {
            remindNumStr = if (remindNum >= 10000) {
                val remindNumf: Float
                remindNumf = remindNum.toFloat() / 10000.0f
                String.format("%.1f", remindNumf) + "万人已添加"
            } else {
                remindNum.toString() + "人已添加"
            }
        }
        return remindNumStr
    }

    /*获取游戏热度分数*/
    fun getHotScore(): Int {
        var hotScore: Int
        // The last entry of heat_list is taken as the current heat, so the list is expected
        // oldest-first; an empty list gives 0.
        hotScore = if (null == heat_list || heat_list.isEmpty()) {
            0
        } else {
            heat_list[heat_list.size - 1].heatData
        }
        return hotScore
    }

    /** 游戏平台列表 */
    fun getPlatList(): List<String> {
        // The field is declared non-null, but reflection-based deserialization such as Gson can
        // still store null in it; this guard turns that into an empty list.
        if (plat_list == null) {
            return ArrayList()
        }
        return plat_list
    }

    fun getTop2PlatList(): List<String> {
        val top2ItemList = ArrayList<String>()
        // Keeps at most the first two platforms in order; one or zero platforms come back
        // unchanged, as a new list.
        for ((count, item) in getPlatList().withIndex()) {
            if (count < 2) {
                top2ItemList.add(item)
            }
        }
        return top2ItemList
    }

    /** 标签列表*/
    fun getTagsList(): List<String> {
        return tags_list
    }

    fun getTop3TagsList(): List<String> {
        val top3ItemList = ArrayList<String>()
        // Same as the platform version but keeps up to three tags; with the five sample tags from
        // createGameInfo it returns three.
        for ((count, item) in getTagsList().withIndex()) {
            if (count < 3) {
                top3ItemList.add(item)
            }
        }
        return top3ItemList
    }

    /*获取游戏热度历史*/
    fun getHeatList(): List<HeatInfo> {
        return heat_list
    }

    fun isMobileGame(): Boolean {
        // Only type 2 counts as mobile; the default 0 and every other value do not.
        return game_type == 2
    }

    /***************************************************************
     **************************  下面是游戏日历相关代码  **************************************
     ****************************************************************/
    /**
     * 获取游戏日历提醒标题
     * @return 标题
     */
    fun getCalendarTitle(): String {
        // game_word is inserted as is, so a null value appears as the text "null" in the title.
        return "[篝火提醒]$game_name 将于${getGameWord()}"
    }

    /**
     * 获取游戏发售时间戳,  单位秒
     * @return
     */
    fun getSaleTime(): Int {
        return sales_time;  //单位秒
    }

    /**
     * 获取游戏日历事件开始时间, 单位秒
     * @return
     */
    fun getCalendarBeginTime(): Int {
        return getSaleTime()//单位秒
    }

    /*
     * 获取游戏日历事件结束时间, 单位秒
     * @return
     */
    fun getCalendarEndTime(): Int {
        // Begin and end both equal the sale time, so the calendar event has zero length at the
        // sale instant.
        return getSaleTime() //单位秒
    }

    /*
     * 获取游戏日历事件提前提醒时间, 单位秒
     * @return
     */
    fun getCalendarRemindTime(): Int {
        // Steps back one day (86400 s) from the sale time; the 1000L factor makes the millisecond
        // value a Long, so it does not overflow Int.
        val curDate = Date((getSaleTime() - 86400) * 1000L) //单位毫秒
        val year = curDate.year
        val month = curDate.month
        val date = curDate.date
        // Builds 22:00 on that previous day in the device's default time zone, e.g. a sale at
        // local midnight on day D gives a reminder at 22:00 on day D-1, returned in seconds.
        val remindTime = Date(year, month, date, 22, 0).time
        return (remindTime / 1000).toInt()
    }

    /**
     * 获取游戏日历事件描述
     * @return
     */
    fun getCalendarDescription(): String {
        return "欢迎打开篝火营地APP查看" + game_name + "的最新资讯"
    }

    /*
  上面是游戏日历代码
   */

    inner class PriceInfo : NonProguard {

        /**
         * Every price field is kept as the received string, with no parsing. As an inner class,
         * each instance holds a reference to its enclosing GameInfo.
         */
        var sales: String = ""

        @SerializedName("sales_id")
        var salesId: String = ""

        var area: String = ""

        @SerializedName("area_id")
        var areaId: String = ""

        var banner: String = ""

        @SerializedName("old_price")
        var oldPrice: String = ""

        @SerializedName("news_price")
        var newPrice: String = ""

        @SerializedName("lowest_price")
        var lowestPrice: String = ""

        @SerializedName("price_version")
        var priceVersion: String = ""

        @SerializedName("sales_type")
        var salesType: String = ""

        @SerializedName("sales_type_id")
        var salesTypeId: String = ""

        @SerializedName("sales_end_time")
        var salesEndTime: String = ""

        @SerializedName("sales_words")
        var salesWords: String = ""

        @SerializedName("deadline")
        var deadline: String = ""

        @SerializedName("discount")
        var discount: String = ""
    }

    /**
     * The javaClass check makes a subclass instance never equal a plain GameInfo. videoProgress,
     * gameId, gameGif, gameVideo, platIconList, fstrings, saleLog, areaName and areaId are not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GameInfo

        if (game_id != other.game_id) return false
        if (game_name != other.game_name) return false
        if (game_logo != other.game_logo) return false
        if (game_word != other.game_word) return false
        if (game_gif != other.game_gif) return false
        if (game_video != other.game_video) return false
        if (game_video_cover != other.game_video_cover) return false
        if (we_score != other.we_score) return false
        if (plat_list != other.plat_list) return false
        if (tags_list != other.tags_list) return false
        if (heat_list != other.heat_list) return false
        if (game_type != other.game_type) return false
        if (heatLogo != other.heatLogo) return false
        // PriceInfo does not override equals, so this matches only when both are null or are the
        // same instance.
        if (priceInfo != other.priceInfo) return false
        if (intent != other.intent) return false
        if (hotComments != other.hotComments) return false
        if (supChinese != other.supChinese) return false
        if (remindNum != other.remindNum) return false
        if (isSubscribed != other.isSubscribed) return false
        if (salesMonth != other.salesMonth) return false
        if (salesMonthGames != other.salesMonthGames) return false
        if (needShowSaleMonth != other.needShowSaleMonth) return false
        if (sales_time != other.sales_time) return false
        if (isMute != other.isMute) return false

        return true
    }

    /**
     * Mixes exactly the fields that equals compares, so equal objects hash alike; adding a field
     * to one of the two needs it in the other.
     */
    override fun hashCode(): Int {
        var result = game_id.hashCode()
        result = 31 * result + game_name.hashCode()
        result = 31 * result + (game_logo?.hashCode() ?: 0)
        result = 31 * result + (game_word?.hashCode() ?: 0)
        result = 31 * result + (game_gif?.hashCode() ?: 0)
        result = 31 * result + (game_video?.hashCode() ?: 0)
        result = 31 * result + (game_video_cover?.hashCode() ?: 0)
        result = 31 * result + (we_score?.hashCode() ?: 0)
        result = 31 * result + plat_list.hashCode()
        result = 31 * result + tags_list.hashCode()
        result = 31 * result + heat_list.hashCode()
        result = 31 * result + game_type
        result = 31 * result + (heatLogo?.hashCode() ?: 0)
        // Identity hash of PriceInfo, consistent with its identity equality above.
        result = 31 * result + (priceInfo?.hashCode() ?: 0)
        result = 31 * result + intent.hashCode()
        result = 31 * result + hotComments.hashCode()
        result = 31 * result + supChinese.hashCode()
        result = 31 * result + remindNum.hashCode()
        result = 31 * result + isSubscribed.hashCode()
        result = 31 * result + salesMonth.hashCode()
        result = 31 * result + salesMonthGames.hashCode()
        result = 31 * result + needShowSaleMonth.hashCode()
        result = 31 * result + sales_time
        result = 31 * result + isMute.hashCode()
        return result
    }

    companion object {

        /**
         * 创建游戏
         */
        fun createGameInfo(game_id: String, game_name: String, game_logo: String, we_score: Float): GameInfo {
            // we_score is stored via Float.toString, e.g. 8.5f becomes "8.5", which lazyWeScoreStr
            // later reads back as "8.5".
            var gameInfo: GameInfo = GameInfo()
            gameInfo.game_id = game_id
            gameInfo.game_name = game_name
            gameInfo.game_logo = game_logo
            gameInfo.we_score = we_score.toString()
            var heatList = ArrayList<HeatInfo>()
            var index = -1
            // The condition is checked after the increment and add, so index runs 0..4 and five
            // entries with heatData 100, 110, 120, 130 and 140 are added; getHotScore then returns
            // 140.
            do {
                index++
                var heatInfo = HeatInfo()
                heatInfo.heatDate = "2018030" + (index + 1)
                heatInfo.heatData = 100 + index * 10
                heatList.add(heatInfo)
            } while (index <= 3)
            gameInfo.heat_list = heatList
            index = -1
            // Same loop shape, so five identical tags are added.
            do {
                index++
                gameInfo.tags_list.add("科幻")
            } while (index <= 3)
            gameInfo.supChinese = "支持中文"
            gameInfo.isSubscribed = false
            // Exactly 10000, so getRemindNumString gives "1.0万人已添加".
            gameInfo.remindNum = 10000
            gameInfo.game_word = "10-30发售"

            return gameInfo;
        }
    }
}
