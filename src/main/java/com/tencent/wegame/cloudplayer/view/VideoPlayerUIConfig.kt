/*
 * Holds the UI settings for a video player: the classes of the controller and title view models,
 * plus an optional PlayViewConfig. The nested Build collects values through chained calls that
 * each return the builder, and build copies them into a new config. Any value not set stays null,
 * and no setter is required before calling build.
 */
package com.tencent.wegame.cloudplayer.view

import com.tencent.wegame.cloudplayer.view.controll.IVideoControllerViewModel
import com.tencent.wegame.cloudplayer.view.title.ITitleViewModel
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig

class VideoPlayerUIConfig {
    /**
     * The two model class fields can only be assigned here or from the nested Build, whereas
     * playViewConfig stays writable after building.
     */
    var videoControllerViewModel: Class<out IVideoControllerViewModel>? = null
        private set
    var titleViewModel: Class<out ITitleViewModel>? = null
        private set
    var playViewConfig: PlayViewConfig? = null

    class Build {
        private var videoControllerViewModel: Class<out IVideoControllerViewModel>? = null
        private var titleViewModel: Class<out ITitleViewModel>? = null
        var playViewConfig: PlayViewConfig? = null

        fun videoControllerViewModel(videoControllerViewModel: Class<out IVideoControllerViewModel>): Build {
            this.videoControllerViewModel = videoControllerViewModel
            return this
        }

        fun titleViewModel(titleViewModel: Class<out ITitleViewModel>): Build {
            this.titleViewModel = titleViewModel
            return this
        }

        fun playViewConfig(playViewConfig: PlayViewConfig?): Build {
            this.playViewConfig = playViewConfig
            return this
        }

        /**
         * Each call creates a separate config, so one builder can produce several, and later
         * changes to the builder don't affect configs already built.
         */
        fun build(): VideoPlayerUIConfig {
            val videoPlayerUIConfig = VideoPlayerUIConfig()
            videoPlayerUIConfig.videoControllerViewModel = this.videoControllerViewModel
            videoPlayerUIConfig.titleViewModel = this.titleViewModel
            videoPlayerUIConfig.playViewConfig = this.playViewConfig
            return videoPlayerUIConfig
        }
    }
}
