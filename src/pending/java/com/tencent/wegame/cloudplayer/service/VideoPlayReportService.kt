/*
 * Reports a video player's playback for analytics by adding a listener to it at construction; no
 * other call is needed afterwards. Each report is skipped while videoPlayerMta.contentId is empty.
 * The start and end trace events are named from moduleName plus a suffix and carry feed_id. The
 * end and progress callbacks also send a user action report with a JSON body holding the content
 * id and a play time. The progress report is sent at most once between starts, guarded by
 * progressReported.
 */
package com.tencent.wegame.cloudplayer.service

import android.text.TextUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.cloudplayer.CloudVideoPlayer
import com.tencent.wegame.common.context.ContextHolder
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.ReportServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import org.json.JSONException
import org.json.JSONObject
import java.util.Properties

/**
 * videoPlayerMta is read again at every callback, so later changes to it affect the next report.
 */
class VideoPlayReportService(val videoPlayer: ICommVideoPlayer, val videoPlayerMta: VideoPlayerMta) {

    val tag = "VideoPlayReportService"

    init {
        videoPlayer.addPlayerListener(object : SimplePlayerListener() {

            // Reset on each start that has a content id, so each playback can send one progress
            // report.
            private var progressReported = false

            override fun onPlayStart() {
                if (!TextUtils.isEmpty(videoPlayerMta.contentId)) {
                    progressReported = false
                    // Only CloudVideoPlayer exposes the play count, so other player types never
                    // send the begin event.
                    if (videoPlayer is CloudVideoPlayer) {
                        if (videoPlayer.getPlayCount() == 0) {//只有首播才打点, 防止重复点击播放
                            TLog.d(tag, "onPlayStart videoPlayerMta:$videoPlayerMta")
                            val properties = Properties()
                            properties.put("feed_id", videoPlayerMta.contentId)
                            WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(ContextHolder.getApplicationContext(),
                                    videoPlayerMta.moduleName + "_begin_play", properties)
                        }
                    }
                }
            }

            override fun onPlayEnd() {
                if (!TextUtils.isEmpty(videoPlayerMta.contentId)) {
                    TLog.d(tag, "onPlayEnd  videoPlayerMta:$videoPlayerMta")
                    //视频播放结束上报
                    val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
                    WGServiceManager.findService(ReportServiceProtocol::class.java).userActionReport(userID,
                            "play_front_content_video_toend", buildPlayInfo(videoPlayerMta.contentId, videoPlayer.duration.toInt()))
                    val properties = Properties()
                    properties.put("feed_id", videoPlayerMta.contentId)
                    WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(ContextHolder.getApplicationContext(),
                            videoPlayerMta.moduleName + "_end_play", properties)
                }
            }

            override fun onPlayProgress(currentTime: Float?) {
                if (!TextUtils.isEmpty(videoPlayerMta.contentId) && currentTime != null) {
                    videoPlayerMta.minPlayProgressReport?.let {
                        // The comparison is strict: with a threshold of 5 and callbacks at 4.8,
                        // 5.0 and 5.2, the report goes out at 5.2 and later callbacks are skipped.
                        if (it < currentTime && !progressReported) {
                            //上报
                            TLog.d(tag, "onPlayProgress  videoPlayerMta:$videoPlayerMta")
                            val userID = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
                            WGServiceManager.findService(ReportServiceProtocol::class.java).userActionReport(userID,
                                    "play_front_content_video", buildPlayInfo(videoPlayerMta.contentId, videoPlayerMta.minPlayProgressReport!!))
                            progressReported = true
                        }
                    }
                }

            }

            // Produces e.g. {"content_id":"abc","play_time":5}; on JSONException it logs and
            // returns an empty string, which callers still send.
            private fun buildPlayInfo(contentId: String?, playTime: Int): String {
                var ret = ""
                try {
                    val obj = JSONObject()
                    obj.put("content_id", contentId)
                    obj.put("play_time", playTime)
                    ret = obj.toString()
                } catch (e: JSONException) {
                    TLog.printStackTrace(e)
                }
                return ret
            }
        })
    }
}
