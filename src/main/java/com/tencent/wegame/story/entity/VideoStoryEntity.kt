/*
 * Wraps a VideoStoryInfo as a feed story that an auto-play video view can read through the
 * RefreshVideoInfo overrides: URL, mute flag and start progress. Progress can be set through
 * either initPlayProgress or setVideoProgress. Both share one field, so a value written through
 * one is read back through the other. Mute state lives in the companion and is shared by every
 * instance in the process. Most other properties forward to the nested video or its srcInfo,
 * turning a missing srcInfo into empty strings or 0.
 */
package com.tencent.wegame.story.entity

import com.tencent.wegame.common.autoplay.IRefreshVideoView
import com.tencent.wegame.story.report.FeedReportType

import java.io.Serializable

open class VideoStoryEntity : StoryEntity(), IRefreshVideoView.RefreshVideoInfo, Serializable {

    var video: VideoStoryInfo = VideoStoryInfo()

    private var videoProgress:Int = 0

    fun getVideoProgress(): Int {
        return videoProgress
    }

    fun setVideoProgress(videoProgress: Int) {
        this.videoProgress = videoProgress
    }

    override var initPlayProgress: Int
        get() = videoProgress
        set(playProgress) {
            this.videoProgress = playProgress
        }

    override val vidoeUrl: String get() {
        return video.videoUrl
    }

    /**
     * 是否是静音
     */
    override val isVideoMute: Boolean get() {
        return isMute
    }

    companion object {
        /**
         * Process-wide mute flag, true by default; changing it changes isVideoMute for every
         * instance at once.
         */
        var isMute = true
        fun createTestData(): VideoStoryEntity {
            val entity = VideoStoryEntity()
            entity.feedId = "12"
            entity.feedType = 2
            entity.video = VideoStoryInfo()
            // publishTs is kept in seconds, hence the millisecond clock divided by 1000.
            entity.video.publishTs = System.currentTimeMillis() / 1000
            entity.video.title = "动力装甲从何而来"
            entity.video.subTitle = "在帝国漫长类似的卷发较大逻辑啊收到了发酵了解了对方"
            entity.video.readCount = 9999
            entity.video.orgInfo = OrgInfo()
            entity.video.orgInfo!!.orgName = "任天堂"
            entity.video.orgInfo!!.orgImg = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534956767957&di=21f40d2325d5c5b6f33e06306c48710c&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F010a595809d064a84a0e282babb558.png%401280w_1l_2o_100sh.png"
            entity.video.imgUrl = "http://images.17173.com/2013/pc//2013/12/27/s20131227144719697.jpg"
            entity.video.videoUrl = "http://203.0.113.23/11/t/j/v/b/tjvbwspwhqdmgouolposcsfafpedmb/sh.yinyuetai.com/691201536EE4912BF7E4F1E2C67B8119.mp4"
            entity.feedReportType = FeedReportType.ALL
            return entity
        }
    }

    val id: String
        get() = video.id

    val readCount: Int
        get() = video.readCount


    val title: String
        get() {
            if (video.title == null) {
                return ""
            }
            return video.title
        }

    val subTitle: String
        get() = video.subTitle

    val duration: Int
        get() = video.duration

    val videoUrl: String
        get() = video.videoUrl

    val imgUrl: String
        get() = video.imgUrl

    override val srcName: String get() {
        return video.srcInfo?.srcName ?: ""
    }

    override val srcImage: String get() {
        return video.srcInfo?.srcImg ?: ""
    }

    /**
     * Goes through two nullable levels, so a missing srcInfo or a missing tagInfo both give an
     * empty tag.
     */
    val srcTag: String
        get() = video.srcInfo?.tagInfo?.tagName ?: ""

    /**
     * The source intent is exposed only when needJumpToOrg is true; otherwise callers get an empty
     * string even if srcInfo carries an intent.
     */
    override val srcIntent: String get() {
        return if (needJumpToOrg) (video.srcInfo?.intent ?: "") else ""
    }

    override val authName: String get() {
        return video.srcInfo?.userName ?: ""
    }

    override val authFlag: Int get() {
        return video.srcInfo?.authFlag ?: 0
    }

    override val orgAuth: Int get() {
        return video.srcInfo?.orgAuth ?: 0
    }

    override val orgAuthInfo: String get() {
        return video.srcInfo?.orgAuthInfo ?: ""
    }

    val orgInfo: OrgInfo?
        get() = video.orgInfo

    val fileSize: Int
        get() = video.fileSize

    override val publishTs: Long get() = video.publishTs

    val shortUrl: String?
        get() = video.shortUrl

    override val commonImgUrl: String get() {
        return imgUrl
    }

    override val commonTitle: String get() {
        return title
    }

}
