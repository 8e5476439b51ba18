package com.tencent.wegamex.service.business.cloudvideo

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.tencent.wegamex.service.WGServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.VideoInfo

/**
 * Video players (plain or with UI), the full-screen player page and the record page.
 */
interface CloudVideoServiceProtocol : WGServiceProtocol {

    fun createCloudPlayer(context: Context): ICommVideoPlayer

    fun createCloudPlayer(context: Context, parentView: ViewGroup, playViewConfig: PlayViewConfig): ICommVideoPlayer

    fun createBindUICloudPlayer(context: Activity, parentView: ViewGroup): IBindUIVideoPlayer

    fun createBindUICloudPlayer(context: Activity, parentView: ViewGroup, playViewConfig: PlayViewConfig?): IBindUIVideoPlayer

    /** Keeps the screen on while videoPlayer plays. */
    fun setKeepScreenOn(context: Activity, videoPlayer: ICommVideoPlayer)

    fun launchCloudPlayActivity(context: Context, videoInfo: VideoInfo)

    /** The recorded video comes back as a RecordSuccessEvent carrying pageKey. */
    fun launchCloudRecordActivity(context: Activity?, pageKey: String?)

    fun launchCloudRecordActivity(context: Activity?)
}
