package com.tencent.wegamex.service.business.videoplayer

/**
 * A video player with its controls, title and full-screen handling bound to it.
 */
interface IBindUIVideoPlayer {

    val videoPlayer: ICommVideoPlayer

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean?)

    fun setVideoPlayerViewListener(videoPlayerViewListener: IVideoPlayerViewListener)

    fun updateVideoInfo(videoInfo: VideoInfo?)

    fun entryPortraitScreen()

    fun isPortraitScreen(): Boolean

    fun destory()
}
