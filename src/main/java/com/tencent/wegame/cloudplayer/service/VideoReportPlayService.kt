/*
 * Turns user playback actions on a CloudVideoPlayer into analytics events: begin-play counts, play
 * durations, a one-time progress milestone and end-of-video reports. The constructor sets itself
 * as the player's videoUserActionListener and starts the duration clock. onPlayerCreate and
 * onRelease register and unregister it with the event center, so the seek topic only arrives
 * between those calls. lastPlayStartTs marks the start of the current playing span: play and
 * resume reset it, while pause, stop and completion report the time elapsed since it and then
 * reset it.
 */
package com.tencent.wegame.cloudplayer.service

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.wegame.cloudplayer.CloudVideoPlayer
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import java.util.Properties
import org.json.JSONException
import org.json.JSONObject

/**
 * 视频播放中的上报，包括 MTA上报和用户行为上报
 */
class VideoReportPlayService(private val videoPlayer: CloudVideoPlayer) : VideoUserActionListener {
    /**
     * Wall-clock milliseconds at which the current playing span began; reportPlayDuration measures
     * from here.
     */
    private var lastPlayStartTs: Long = 0
    /**
     * Set once the progress milestone is sent and cleared only by onPlayByUser, so a resume does
     * not allow a second milestone report.
     */
    private var isMinPlayProgressReport: Boolean = false
    /**
     * Set by the seek topic and never cleared in this class, so after one seek no milestone is
     * reported for the rest of this instance's life.
     */
    private var isUserSeek = false
    /**
     * Time of the last play or resume report call, used to debounce begin-play events.
     */
    private var callPlayByUserTs: Long = 0

    init {
        lastPlayStartTs = System.currentTimeMillis()
        videoPlayer.videoUserActionListener = this
    }

    override fun onPlayerCreate() {
        WGEventCenter.getDefault().register(this)
    }

    // 手动点击上报
    override fun onPlayByUser() {
        isMinPlayProgressReport = false
        reportUserPlayCount()
        updateLastPlayStartTs()
    }

    private fun reportUserPlayCount() {
        val curr = System.currentTimeMillis()
        // Debounces the begin-play event: calls at 0 ms and 600 ms report only once. The timestamp
        // is updated even when the event is skipped, so a run of calls each under 1000 ms apart
        // reports only the first one.
        if (curr - callPlayByUserTs > 1000) {
            val properties = createMtaProperties()
            WGServiceManager.findService(ReportServiceProtocol::class.java)
                .traceEvent(Utils.getApp().applicationContext, "video_begin_play", properties)
        }
        callPlayByUserTs = curr
    }

    // 手动上报暂停
    override fun onPauseByUser() {
        reportPlayDuration()
    }

    // 手动上报恢复播放
    override fun onResumeByUser() {
        reportUserPlayCount()
        updateLastPlayStartTs()
    }

    override fun onStopByUser() {
        reportPlayDuration()
    }

    @TopicSubscribe(topic = "seekvideo")
    fun onSubScribeUserSeekVideo() {
        isUserSeek = true
    }

    // 播放进度的上报
    override fun onPlayProgress(currentPlayTime: Float?) {
        if (isUserSeek) {
            // 用户拖动过进度后不再上报
            return
        }

        val videoPlayerMta = videoPlayer.videoPlayerMta ?: return
        if (!videoPlayerMta.isNeedReportUserAction) {
            return
        }
        if (currentPlayTime == null) {
            return
        }

        val minPlayProgressReport = videoPlayerMta.minPlayProgressReport ?: return
        if (isMinPlayProgressReport) {
            return
        }
        // The check is strict: with a threshold of 5, a progress of exactly 5 does not report, but
        // the first value past 5 reports once with play_time 5 after toInt.
        if (minPlayProgressReport < currentPlayTime) {
            val accountId =
                WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
            val contentId = videoPlayerMta.contentId
            reportService.userActionReport(
                accountId, "play_front_content_video",
                getKv(contentId, minPlayProgressReport.toInt())
            )
            isMinPlayProgressReport = true
        }
    }

    override fun onAutoComplete() {
        // 播放完成的上报
        val videoPlayerMta = videoPlayer.videoPlayerMta
        if (videoPlayerMta != null) {
            if (videoPlayerMta.isNeedReportUserAction) {
                val accountId =
                    WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
                val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
                val videoDuration = videoPlayer.duration.toInt()
                val videoId = videoPlayerMta.contentId
                reportService.userActionReport(
                    accountId,
                    "play_front_content_video_toend",
                    getKv(videoId, videoDuration)
                )
            }
        }

        // video_end_play is traced on every completion, whether or not the player has MTA data or
        // user-action reporting is on.
        val properties = createMtaProperties()
        WGServiceManager.findService(ReportServiceProtocol::class.java)
            .traceEvent(Utils.getApp().applicationContext, "video_end_play", properties)

        reportPlayDuration()
    }

    override fun onRelease() {
        WGEventCenter.getDefault().unregister(this)
    }

    fun updateLastPlayStartTs() {
        lastPlayStartTs = System.currentTimeMillis()
    }

    /**
     * Whole seconds since lastPlayStartTs, using integer division: 1999 ms gives 1 and is dropped,
     * while 2500 ms gives 2 and is reported. The start time is reset either way, so a dropped
     * short span is not added to the next one.
     */
    fun reportPlayDuration() {
        val properties = createMtaProperties()
        val duration = (System.currentTimeMillis() - lastPlayStartTs) / 1000
        // 只上报不少于2s的
        if (duration >= 2) {
            properties.setProperty("duration", duration.toString())
            WGServiceManager.findService(ReportServiceProtocol::class.java)
                .traceEvent(Utils.getApp(), "video_play_duration", properties)
        }
        lastPlayStartTs = System.currentTimeMillis()
    }


    /**
     * content_id and source are added only when the player has MTA data, and url only when
     * videoPath is non-empty, so the property set can be empty.
     */
    private fun createMtaProperties(): Properties {
        val properties = Properties()
        val videoPlayerMta = videoPlayer.videoPlayerMta
        if (videoPlayerMta != null) {
            properties.put("content_id", videoPlayerMta.contentId)
            properties.put("source", videoPlayerMta.moduleName)
        }
        if (!TextUtils.isEmpty(videoPlayer.videoPath)) {
            properties.put("url", videoPlayer.videoPath)
        }
        return properties
    }

    /**
     * Builds a content_id and play_time JSON string for user-action reports; if JSON building
     * fails, it logs the error and returns an empty string.
     */
    private fun getKv(contentId: String?, playTime: Int): String {
        try {
            val json = JSONObject()
            json.put("content_id", contentId)
            json.put("play_time", playTime)
            return json.toString()
        } catch (e: JSONException) {
            TLog.printStackTrace(e)
        }


        return ""
    }
}
