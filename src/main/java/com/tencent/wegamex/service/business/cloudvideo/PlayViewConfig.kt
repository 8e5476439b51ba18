/*
 * Holds display options for a video play view. The nested Build class collects values through
 * chainable setters, each returning the same builder. build() then copies them into a new
 * PlayViewConfig. Every option exists as a property in both classes with matching defaults: full
 * screen and the mobile-data tip are on, picture-in-picture and the React Native flag are off, and
 * the image and listener are null. Adding an option means adding it to both classes and to
 * build().
 */
package com.tencent.wegamex.service.business.cloudvideo

import android.view.View

/**
 * The properties stay mutable after build(), so a shared config can still be changed by anyone
 * holding it.
 */
class PlayViewConfig {
    var needFullScreen: Boolean = true
    var needFistTipMoblieDataTipView: Boolean = true

    class Build {
        var needFullScreen: Boolean = true
        var needFistTipMoblieDataTipView: Boolean = true

        fun needFullScreen(needFullScreen: Boolean): Build {
            this.needFullScreen = needFullScreen
            return this
        }

        fun needFistTipMoblieDataTipView(needFistTipMoblieDataTipView: Boolean): Build {
            this.needFistTipMoblieDataTipView = needFistTipMoblieDataTipView
            return this
        }

        var imageUrl: String? = null

        fun imageUrl(imageUrl: String?): Build {
            this.imageUrl = imageUrl
            return this
        }

        var onClickListener: View.OnClickListener? = null

        fun onClickListener(onClickListener: View.OnClickListener?): Build {
            this.onClickListener = onClickListener
            return this
        }

        var isVideoViewInReactNative: Boolean = false


        fun isVideoViewInReactNative(isVideoViewInReactNative: Boolean): Build {
            this.isVideoViewInReactNative = isVideoViewInReactNative
            return this
        }

        var needPicInPic = false
        fun needPicInPic(isNeedPicInPic: Boolean): Build {
            needPicInPic = isNeedPicInPic
            return this
        }

        /**
         * Each call creates a new instance, so later builder changes do not affect configs already
         * built. The click listener is passed by reference, not copied.
         */
        fun build(): PlayViewConfig {
            val playViewConfig = PlayViewConfig()
            playViewConfig.needFullScreen = needFullScreen
            playViewConfig.imageUrl = imageUrl
            playViewConfig.onClickListener = onClickListener
            playViewConfig.needFistTipMoblieDataTipView =
                needFistTipMoblieDataTipView
            playViewConfig.isVideoViewInReactNative = isVideoViewInReactNative
            playViewConfig.needPicInPic = needPicInPic
            return playViewConfig
        }
    }

    var imageUrl: String? = null
    var onClickListener: View.OnClickListener? = null
    var isVideoViewInReactNative: Boolean = false

    /**
     * 支持画中画
     */
    var needPicInPic = false

}
