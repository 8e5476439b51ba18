/*
 * Builds cloud video players for callers of the service protocol. Every factory path goes through
 * createCommonCloudPlayer, which attaches a VideoReportPlayService. Activity contexts also get a
 * listener that keeps the screen on during playback. The view-based variant adds an optional
 * placeholder image and a mobile-data tip driven by NetStatusService. The bind-UI variant inflates
 * the full player layout and wraps the player in a BindUIVideoPlayer. The remaining methods launch
 * the player and record activities.
 */
package com.tencent.wegame.cloudplayer.service

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.tencent.wegame.cloudplayer.CloudPlayerActivity
import com.tencent.wegame.cloudplayer.CloudVideoPlayer
import com.tencent.wegame.cloudplayer.R
import com.tencent.wegame.cloudplayer.view.BindUIVideoPlayer
import com.tencent.wegame.cloudplayer.view.VideoMoblieDataTipViewHelper
import com.tencent.wegame.cloudplayer.view.VideoPlayerUIConfig
import com.tencent.wegame.videorecord.TCVideoRecordActivity
import com.tencent.wegame.cloudplayer.view.controll.StoryDetailVideoControllerViewModel
import com.tencent.wegame.cloudplayer.view.title.StoryDetailTitleViewModel
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.business.videoplayer.VideoInfo

class CloudVideoService : CloudVideoServiceProtocol {

    override fun createCloudPlayer(context: Context): ICommVideoPlayer {
        val videoPlayer = createCommonCloudPlayer(context)
        if(context is Activity){
            // The screen flag needs an Activity window, so other contexts skip it.
            setKeepScreenOn(context,videoPlayer)
        }
        // This instance is not stored; the player keeps no visible reference to it here.
        NetStatusService(context,videoPlayer)

        return videoPlayer
    }


    /**
     * Attaches the player to parentView first, then adds the optional placeholder image and the
     * mobile-data tip. Both are added later in parentView's child order than anything attachTo
     * added.
     */
    override fun createCloudPlayer(context: Context, parentView: ViewGroup, playViewConfig: PlayViewConfig): ICommVideoPlayer {
        val videoPlayer = createCommonCloudPlayer(context,playViewConfig.isVideoViewInReactNative)
        videoPlayer.attachTo(parentView)
        if(playViewConfig.imageUrl != null){
            val defaultImg = ImageView(context)
            defaultImg.scaleType = ImageView.ScaleType.CENTER_INSIDE
            parentView.addView(defaultImg, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The image loader shows video_view_default_bg until the cover URL loads.
            WGImageLoader.displayImage(playViewConfig.imageUrl, defaultImg, R.drawable.video_view_default_bg)
            // hide the placeholder image once the first video frame arrives
            videoPlayer.addPlayerListener(object : SimplePlayerListener() {
                override fun onRcvFirstFrame() {
                    defaultImg.visibility = View.INVISIBLE
                }
            })
        }
        // With attachToRoot true the tip becomes a child of parentView, so the next line can find
        // it through parentView.
        LayoutInflater.from(context).inflate(R.layout.video_mobliedata_tip, parentView, true)

        val tipLayout = parentView.findViewById<View>(R.id.moblie_net_tip_layout)
        val tipViewHelper = VideoMoblieDataTipViewHelper(tipLayout)
        // Sets the tip's initial visibility from the current network state; later changes arrive
        // through netStatusListener.
        if(NetworkStateUtils.isMobileDataEnable(context)){
            tipViewHelper.show()
        }
        val onClickListener = playViewConfig.onClickListener
        if(onClickListener != null){
            tipViewHelper.setPlayClickListener(onClickListener)
        }
        val netStatusService = NetStatusService(context, videoPlayer)
        // Shows the tip when mobile data becomes active and hides it otherwise.
        netStatusService.netStatusListener = (object : NetStatusService.NetStatusListener {
            override fun onChange(isMobileDataEnable: Boolean) {
                if(isMobileDataEnable){
                    tipViewHelper.show()
                }else{
                    tipViewHelper.hide()
                }
            }
        })
        if(context is Activity){
            setKeepScreenOn(context,videoPlayer)
        }
        return videoPlayer
    }

    override fun createBindUICloudPlayer(context: Activity, parentView: ViewGroup): IBindUIVideoPlayer {
        // Uses a default PlayViewConfig built with no options set.
        return createBindUICloudPlayer(context,parentView,PlayViewConfig.Build().build())
    }

    private fun createCommonCloudPlayer(context: Context): CloudVideoPlayer{
        return createCommonCloudPlayer(context,false)
    }

    private fun createCommonCloudPlayer(context: Context,videoViewInReactNative: Boolean): CloudVideoPlayer{
        val videoPlayer = CloudVideoPlayer(context ,videoViewInReactNative)
        // Created for its effect on videoPlayer; the instance is not kept.
        VideoReportPlayService(videoPlayer)
        return videoPlayer
    }

    /**
     * Unlike the view-based variant, this one always keeps the screen on, because the context is
     * an Activity. It adds no placeholder image and no mobile-data tip itself; the null-allowed
     * playViewConfig goes to the UI config builder.
     */
    override fun createBindUICloudPlayer(context: Activity, parentView: ViewGroup,playViewConfig: PlayViewConfig?): IBindUIVideoPlayer {
        val commVideoPlayer = createCommonCloudPlayer(context)
        setKeepScreenOn(context, commVideoPlayer)
        val videoPlayerUIConfig = VideoPlayerUIConfig.Build()
                .playViewConfig(playViewConfig)
                .videoControllerViewModel(StoryDetailVideoControllerViewModel::class.java)
                .titleViewModel(StoryDetailTitleViewModel::class.java)
                .build()
        LayoutInflater.from(context).inflate(R.layout.view_cloud_player, parentView, true)
        // Looks up the inflated root inside parentView; BindUIVideoPlayer receives both views.
        val rootView = parentView.findViewById<View>(R.id.videoplayer_rootview)
        return BindUIVideoPlayer(context, commVideoPlayer, rootView,parentView,videoPlayerUIConfig)
    }

    override fun setKeepScreenOn(context: Activity, videoPlayer: ICommVideoPlayer) {
        // Sets FLAG_KEEP_SCREEN_ON on play start and resume, and clears it on pause, end and
        // destroy. The flag tracks playback only while these callbacks fire.
        videoPlayer.addPlayerListener(object : SimplePlayerListener() {

            private fun keepScreenOn(){
                context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            private fun clearScreenOn(){
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            override fun onPlayStart() {
                super.onPlayStart()
                keepScreenOn()
            }

            override fun onPause() {
                super.onPause()
                clearScreenOn()
            }

            override fun onResume() {
                super.onResume()
                keepScreenOn()
            }

            override fun onPlayEnd() {
                super.onPlayEnd()
                clearScreenOn()
            }

            override fun onDestory() {
                super.onDestory()
                clearScreenOn()
            }
        })
    }

    override fun launchCloudPlayActivity(context: Context, videoInfo: VideoInfo) {
        CloudPlayerActivity.launch(context,videoInfo)
    }

    /**
     * A null Activity launches nothing.
     */
    override fun launchCloudRecordActivity(context: Activity?, pageKey: String?) {
        //云录影页面
        context?.let { TCVideoRecordActivity.launch(it, pageKey) }
    }

    override fun launchCloudRecordActivity(context: Activity?) {
        //简单云录影配置页面
        context?.let { TCVideoRecordActivity.launch(it) }
    }

}
