/*
 * Collects report event ids and parameter keys, and forwards events to the report service looked
 * up from WGServiceManager. traceStoryShow builds a Properties holding a show type and an id
 * before sending. The other two methods pass an event id straight through, with or without
 * caller-built properties.
 */
package com.tencent.wegame.story

import android.content.Context

import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

object ReportUtils {

    val RELATE_GAME_CLICK_EVENT = "story_relate_game_click_event"

    /**
     * DIR_TYPE_PARAM_NAME and TYPE_PARAM_NAME both hold "type_param", so either name writes the
     * same property key.
     */
    val DIR_TYPE_PARAM_NAME = "type_param"
    val STORY_CLICK_DIR = "story_click_dir"
    val SINGLE_STORY_CLICK_DIR = "story_click_dir_single_story"
    val SUBJECT_STORY_CLICK_DIR = "story_click_dir_subject_story"

    val UP_SHOW_DIR = "story_up_show_dir"
    val SNAP_SHOT_SHOW_EVENT = "story_snap_shot_show_event"
    val SNAP_SHOT_SHARE_EVENT = "story_snap_shot_share_event"
    /**
     * Private, so this event and its type key are sent only through traceStoryShow.
     */
    private val STORY_SHOW_EVENT = "story_show_event"
    private val STORY_SHOW_TYPE_PARAM_NAME = "story_show_type_param"
    val SHOW_ID_PARAM_NAME = "story_show_id_param"

    //添加故事的音频播放的上报
    val OPEN_AUDIO_EVENT = "open_audio_event"

    val UP_SHOW_EVENT = "story_up_show_event"
    //左上点击的上报
    val LEFT_SHOW_EVENT = "story_left_show_event"
    //右上点击查看更多的上报
    val HOME_PAGE_CLICK_MORE_EVENT = "story_home_page_click_more"
    //下上分享点击事件
    val DETAIL_SHARE_CLICK_EVENT = "story_detail_share_click"
    //下上分享图片成功
    val SHARE_DOWM_PAGE_IMAGE_EVENT = "share_dowm_page_image"
    //下上分享视频成功
    val SHARE_DOWM_PAGE_VIDEO_EVENT = "share_dowm_page_video"
    //下上分享渠道上报
    val DETAIL_SHARE_CHANNEL_EVENT = "story_detail_share_channel_event"
    //首页上分享渠道上报
    val MAIN_SHARE_CHANNEL_EVENT = "story_main_share_channel_event"
    val CHANNEL_PARAM_NAME = "channel_param"
    val HOME_PAGE_DOWN_QRCODE_EVENT = "story_home_page_down_qrcode"
    //分享二维码上报
    val SHARE_QRCODE_EVENT = "share_qrcode_event"
    //点击生成二维码上报
    val CREATE_QRCODE_EVENT = "create_qrcode_event"
    //阅读故事详情的上报
    val READ_STORY_DETAIL_COUNT_EVENT = "read_story_detail_count_event"
    //点赞上报
    val STORY_DETAIL_PARISE_EVENT = "story_detail_parise_event"
    //收藏上报
    val STORY_DETAIL_COLLECT_EVENT = "story_detail_collect_event"
    //评论上报
    val STORY_DETAIL_COMMENT_EVENT = "story_detail_comment_event"
    val IS_TO_PARISE = "is_to_parise"
    val IS_TO_COLLECT = "is_to_collect"
    //点击游戏事件上报
    val STORY_GAME_CLICK_EVENT = "story_game_click_event"
    val TYPE_PARAM_NAME = "type_param"
    val GAME_ID_PARAM_NAME = "gameid_param"

    fun traceStoryShow(context: Context, storyId: String, isStory: Boolean) {
        val properties = Properties()
        // true gives "story" and false gives "topical". For example, traceStoryShow(ctx, "42",
        // false) sends type topical with id 42.
        properties[STORY_SHOW_TYPE_PARAM_NAME] = if (isStory) "story" else "topical"
        properties[SHOW_ID_PARAM_NAME] = storyId
        // The service is looked up again on every call rather than cached, so each report goes to
        // whatever the manager returns at that moment.
        WGServiceManager.findService(ReportServiceProtocol::class.java)
                .traceEvent(context, STORY_SHOW_EVENT, properties)
    }

    fun traceEvent(context: Context, eventId: String) {
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context, eventId)
    }

    /**
     * Passes the caller's Properties unchanged; unlike traceStoryShow, it adds no keys of its own.
     */
    fun traceEventWithProperties(context: Context, eventId: String, properties: Properties) {
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context, eventId, properties)
    }
}
