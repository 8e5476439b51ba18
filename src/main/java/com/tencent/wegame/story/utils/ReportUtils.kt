/*
 * Sends analytics events for the story and feeds screens through the report service that
 * WGServiceManager looks up on every call. The object holds the string event ids and property
 * keys, and each report method builds a Properties map, or for one method a JSON string, before
 * calling traceEvent or userActionReport. Several methods take the report source from the caller's
 * sourceProperties under FeedsConstant.REPORT_PREF and fall back to "default". The feed item click
 * sends two reports in a fixed order: first a read report through UserBehaviorReportUtils, then a
 * trace under id "105010".
 */
package com.tencent.wegame.story.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import java.util.Properties
import org.json.JSONObject

/**
 * All members are plain vals on a singleton, so any caller can use the ids without an instance;
 * two of the "type_param" constants hold the same string.
 */
object ReportUtils {


    //通用事件
    val STORY_SHOW_ID_PARAM = "story_show_id_param"
    val OPEN_AUDIO_EVENT = "open_audio_event"

    //照片分享二维码
    val STORY_SHARE_CHANNEL_PARAM = "channel_param"
    val STORY_HOME_PAGE_DOWN_QRCODE = "story_home_page_down_qrcode"
    val SHARE_QRCODE_EVENT = "share_qrcode_event"
    val CREATE_QRCODE_EVENT = "create_qrcode_event"

    //111010 基础数阅读长文（包含短文）
    val READ_STORY_DETAIL_COUNT_EVENT = "111010"


    //点赞事件
    val STORY_DETAIL_PARISE_EVENT = "story_detail_parise_event"

    //收藏事件
    val STORY_DETAIL_COLLECT_EVENT = "story_detail_collect_event"

    //评论事件
    val STORY_DETAIL_COMMENT_EVENT = "story_detail_comment_event"

    //STORY_DETAIL_PARISE_EVENT的参数
    val STORY_DETAIL_PARISE_PARAM = "is_to_parise"

    //STORY_DETAIL_COLLECT_EVENT的参数
    val STORY_DETAIL_COLLECT_PARAM = "is_to_collect"

    //详情游戏点击事件
    val STORY_GAME_CLICK_EVENT = "story_game_click_event"

    //详情游戏点击 type参数
    val STORY_GAME_CLICK_TYPE_PARAM = "type_param"

    //详情游戏点击 游戏id参数
    val STORY_GAME_CLICK_GAMEID_PARAM = "gameid_param"

    //详情相关资讯点击事件
    val STORY_RELATE_NEWS_CLICK_EVENT = "story_relate_news_click_event"

    //详情相关资讯点击 storyid参数
    val STORY_RELATE_NEWS_CLICK_STORYID_PARAM = "storyid_param"


    //详情相关游戏点击事件
    val STORY_RELATE_GAME_CLICK_EVENT = "story_relate_game_click_event"

    //详情相关游戏点击 type参数
    val STORY_RELATE_GAME_CLICK_TYPE_PARAM = "type_param"

    val STORY_CLICK_DIR_SINGLE_STORY = "story_click_dir_single_story"  //点击目录 文章（单篇）
    val STORY_CLICK_DIR_SUBJECT_STORY = "story_click_dir_subject_story"  //点击目录 系列文


    val STORY_UP_SHOW_DIR_EVENT = "story_up_show_dir"  //上拉显示目录


    val STORY_COVER_UP_HIDDEN_EVENT = "collapses_story_cover"  //上拉隐藏封面

    val STORY_DOWN_FLESH_EVENT = "pull_to_refresh_storys"  //下拉刷新


    val STORY_COVER_SHARE_EVENT = "story_cover_share_entry_clicked"  //封面分享事件

//    七、资讯tab
//    1.点击tab事件
//    点击显示tab       时间：首页展开     事件id：story_tab_click_event
//    点击隐藏tab       时间：首页展开     事件id：story_tab_click_event

//    2.tab时长统计（从打开到关) 时间：首页展开   事件id：story_tab_duration_stat
//    参数1:  tabid


    val STORY_TAB_CLICK_EVENT = "story_tab_click_event"  //点击tab事件

    val STORY_TAB_DURATION_STAT = "story_tab_duration_stat"  //tab时长统计事件

    //7.资讯点击文章里的图片事件 时间：用户点击图片      事件id：story_feeds_click_news_pic
    val STORY_FEEDS_CLICK_NEWS_PIC = "story_feeds_click_news_pic"

    //8.折叠封面事件
    val STORY_COLLAPSE_COVER = "swipe_up_story_cover"

    //10.进入资讯详情            事件id：feeds_click_item
    val FEEDS_CLICK_ITEM = "feeds_click_item"


    val STORY_FEEDS_CLICK_SHARE = "story_feeds_share_click"

    val STORY_CLICK_SHARE_BUTTON = "story_share_click_button"  //点击面板分享按钮 story_share_click_button

    val comment_open_button_click = "comment_open_button_click"  //打开评论入口，点击

    val feeds_refresh_button_click = "feeds_refresh_button_click"  //资讯页刷新，点击

    val main_tab_button_click = "main_tab_button_click"  //底tab，点击


    /**
     * Traces an event with no properties; the report service is looked up on each call and is not
     * cached.
     */
    fun reportEvent(
        context: Context, eventId: String
    ) {
        WGServiceManager.findService(
            ReportServiceProtocol::class.java
        )
            .traceEvent(context,eventId)


    }


    /**
     * Same as reportEvent, but sends the caller's Properties along with the event id unchanged.
     */
    fun reportStoryPropertiesEvent(
        context: Context, eventId: String,properties:Properties
    ) {
        WGServiceManager.findService(
            ReportServiceProtocol::class.java
        )
            .traceEvent(context,eventId,properties)


    }



    /**
     * 6.资讯点击文章里的图片
     */
    fun reportEvent_onClickFeedNewsPic(
        context: Context,
        feedId: String
    ) {
        // The map holds exactly one entry, feed_id, set to the given feedId.
        val properties = Properties().apply {
            setProperty("feed_id", feedId)
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, STORY_FEEDS_CLICK_NEWS_PIC, properties)
    }

    fun reportEvent_onClickStoryCover(
        context: Context
    ) {
        // The empty Properties means this event goes out with no parameters, under the literal id
        // "101010" rather than one of the constants above.
        val properties = Properties().apply {
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, "101010", properties)
    }

    //7 点击新闻图片
    fun actionReport_onClickFeedNewPic(context: Context,feedId: String){
        // Any exception thrown during the service lookups, the userId call or the JSON building is
        // caught and discarded, so this method never throws to its caller.
        try {
            val account_session = WGServiceManager.findService(SessionServiceProtocol::class.java)
            val event_report_service = WGServiceManager.findService(ReportServiceProtocol::class.java)

            // The current session's userId is passed as the action id, and the fixed string
            // "click_news_image" is passed as the action type.
            val action_id = account_session.userId()
            val action_type = "click_news_image"



            // The content is a one-key JSON object; for feedId "42" the string sent is
            // {"content_id":"42"}.
            var jsonobj = JSONObject()
            jsonobj.put("content_id",feedId)
            val content = jsonobj.toString()

            //用户动作上报
            event_report_service.userActionReport(action_id,action_type,content);
        } catch (e: Exception) {

        }
    }


    /**
    //2.折叠封面事件
    资讯tab   时间：首页展开    上拉折叠封面   事件id：swipe_up_story_cover
     **/
    fun reportEvent_collapseCover(
        context: Context
    ) {
        // No parameters are attached; only the STORY_COLLAPSE_COVER id is traced.
        val properties = Properties().apply {
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, STORY_COLLAPSE_COVER, properties)
    }

    /**
    //10.进入资讯详情    事件id：105010
    参数1：资讯id:feeds_id
    参数2：资讯类型：feeds_type
    参数3：tabid : tabid
     */

    fun reportEvent_onClickFeedItem(
        rawData: StoryEntity,
        sourceProperties:Properties?,
        position: Int
    ) {

        // tabId stays null when sourceProperties is null or has no TAB_ID entry; the reportRead
        // call receives it as null.
        var tabId = sourceProperties?.getProperty(FeedsConstant.TAB_ID)
        // The source falls back to "default" when sourceProperties or its REPORT_PREF entry is
        // null, and a non-null value must be a String or the cast throws.
        var source = (sourceProperties?.get(FeedsConstant.REPORT_PREF) ?: "default") as String

        // String concatenation turns the numeric feedType into text, so feedType 3 becomes "3";
        // the variable type holds feedId, not a type.
        val strType = "" + rawData.feedType
        val type = rawData.feedId
        val docId: String? = rawData.gicpInfo.docId
        val recommendId: String? = rawData.gicpInfo.recommendId
        val algoId: String? = rawData.gicpInfo.algoId
        val recType: String = rawData.gicpInfo.recType
        val recReasonId: String = rawData.gicpInfo.recReasonid
        val slideType: Int = rawData.slideType


        //读取新闻上报新的接口
        UserBehaviorReportUtils.reportRead(
            strType,
            type,
            false,
            rawData.isTopFeeds,
            tabId,
            position,
            false,
            0,
            position,
            docId,
            recommendId,
            algoId,
            recType,
            recReasonId,
            slideType,
            source
            ,true
        )


        // This trace runs after reportRead. Null tabId and feedId are stored as empty strings
        // because Properties does not accept null values.
        val param = Properties().apply {
            put(FeedsConstant.TAB_ID, tabId ?: "")
            put(FeedsConstant.FEED_ID, rawData.feedId ?: "")
            put(FeedsConstant.FEED_TYPE, rawData.feedType.toString())
        }
        // No Context is passed in, so the trace uses the application context from Utils.getApp().
        WGServiceManager.findService(
            ReportServiceProtocol::class.java
        )
            .traceEvent(Utils.getApp(), "105010", param)


    }
//8.点击列表右侧分享按钮
    fun reportEvent_onClickFeedShare(
        context: Context,
        feedId: String,
        feedType: Int,
        shareType: String,
        sourceProperties:Properties?
    ) {

        // The same "default" fallback and String cast are used as in reportEvent_onClickFeedItem.
        var source = (sourceProperties?.get(FeedsConstant.REPORT_PREF) ?: "default") as String

        // The shareType argument is sent as share_channel next to the feed id, feed type and
        // source; the toString call below returns the same id string.
        val properties = Properties().apply {
            setProperty("feed_id", feedId)
            setProperty("feed_type", feedType.toString())
            setProperty("share_channel", shareType)
            setProperty("source", source)
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, STORY_FEEDS_CLICK_SHARE.toString(), properties)
    }

    fun reportEvent_onClickShareButton(
        context: Context,
        feedId: String,
        feedType: Int,
        sourceProperties:Properties?
    ) {
        var source = (sourceProperties?.get(FeedsConstant.REPORT_PREF) ?: "default") as String
        // This is the same payload as reportEvent_onClickFeedShare without share_channel, traced
        // under STORY_CLICK_SHARE_BUTTON.
        val properties = Properties().apply {
            setProperty("feed_id", feedId)
            setProperty("feed_type", feedType.toString())
            setProperty("source", source)
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, STORY_CLICK_SHARE_BUTTON.toString(), properties)
    }


    //10 打开评论入口点击
    fun reportEvent_OpenCommentButton(
        context: Context,
        feedId: String,
        feedType: Int,
        sourceProperties:Properties?
    ) {
        var source = (sourceProperties?.get(FeedsConstant.REPORT_PREF) ?: "default") as String
        // Unlike the share reports, the id and type go under the keys story_id and type, not
        // feed_id and feed_type.
        val properties = Properties().apply {
            setProperty("story_id", feedId)
            setProperty("type", feedType.toString())
            setProperty("source", source)
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, comment_open_button_click.toString(), properties)
    }

    //11 资讯tab页刷新点击
    fun reportEvent_FeedsRefreshButton(
        context: Context,
        sourceProperties:Properties?
    ) {
        var source = (sourceProperties?.get(FeedsConstant.REPORT_PREF) ?: "default") as String
        // Only the source is attached, so a null sourceProperties still produces one entry,
        // source=default.
        val properties = Properties().apply {

            setProperty("source", source)
        }
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, feeds_refresh_button_click.toString(), properties)
    }

    //12 底tab页点击
    fun reportEvent_FeedsTabButton(
        context: Context
    ) {

        // This is the only feed report here sent without a Properties map.
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(context, main_tab_button_click.toString())
    }

}
