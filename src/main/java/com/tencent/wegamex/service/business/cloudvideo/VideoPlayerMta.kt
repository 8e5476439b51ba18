/*
 * Carries reporting parameters for a video player and is Serializable. Two custom getters replace
 * unset values with defaults. The nested Build class gathers values and produces an instance.
 * deepCopy assigns every field from another instance into this one.
 */
package com.tencent.wegamex.service.business.cloudvideo

import java.io.Serializable

open class VideoPlayerMta : Serializable {
    var moduleName: String = ""
    /**
     * A null field reads as 10, so callers never see null despite the Int? type. For example,
     * Build().build().minPlayProgressReport returns 10.
     */
    var minPlayProgressReport: Int? = null
        get() = field ?: 10
    /**
     * A null field reads as an empty string.
     */
    var contentId: String? = null
        get() = field ?: ""

    /**
     * 点击播放按钮的时间
     */
    var playTime: Int = 0

    var isNeedReportUserAction = false

    /**
     * playTime and isNeedReportUserAction are left out of this text.
     */
    override fun toString(): String {
        return "moduleName:$moduleName, minPlayProgressReport:$minPlayProgressReport, contentId:$contentId"
    }

    /**
     * The builder accepts a null moduleName, and build() turns it into an empty string because the
     * target property is non-null.
     */
    open class Build {
        var moduleName: String? = ""
        var minPlayProgressReport: Int? = null
        var contentId: String? = null
        var playTime = 0
        var isNeedReportUserAction = false

        fun moduleName(moduleName: String?): Build {
            this.moduleName = moduleName
            return this
        }

        fun minPlayProgressReport(minPlayProgressReport: Int?): Build {
            this.minPlayProgressReport = minPlayProgressReport
            return this
        }

        /**
         * Unlike the other setters, this one requires a non-null String.
         */
        fun contentId(contentId: String): Build {
            this.contentId = contentId
            return this
        }

        fun playTime(playTime: Int): Build {
            this.playTime = playTime
            return this
        }

        fun isNeedReportUserAction(isNeedReportUserAction: Boolean): Build {
            this.isNeedReportUserAction = isNeedReportUserAction
            return this
        }

        fun build(): VideoPlayerMta {
            val videoPlayerMta = VideoPlayerMta()
            videoPlayerMta.moduleName = moduleName?:""
            videoPlayerMta.minPlayProgressReport = minPlayProgressReport
            videoPlayerMta.playTime = playTime
            videoPlayerMta.contentId = contentId
            videoPlayerMta.isNeedReportUserAction = isNeedReportUserAction
            return videoPlayerMta
        }
    }

    /**
     * The copy reads through the source's getters. A source with a null minPlayProgressReport
     * therefore stores 10 here, and a null contentId stores an empty string.
     */
    open fun deepCopy(videoPlayerMta: VideoPlayerMta) {
        moduleName = videoPlayerMta.moduleName
        minPlayProgressReport = videoPlayerMta.minPlayProgressReport
        contentId = videoPlayerMta.contentId
        playTime = videoPlayerMta.playTime
        isNeedReportUserAction = videoPlayerMta.isNeedReportUserAction
    }
}
