/*
 * Full-page cloud video player, started with a serialized VideoInfo extra. onCreate parses the
 * extra and finishes at once if it is absent. It then builds a CloudVideoPlayer, wraps it with the
 * report service and the UI binder, sets the URL and starts playback. The video area starts at
 * screen width with a fixed landscape height, and becomes full screen once the player reports a
 * portrait resolution. Lifecycle callbacks resume, pause and release the player. Back leaves
 * landscape before leaving the page, and picture-in-picture saves and restores the area's size.
 */
package com.tencent.wegame.cloudplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.cloudplayer.service.VideoReportPlayService
import com.tencent.wegame.cloudplayer.view.BindUIVideoPlayer
import com.tencent.wegame.cloudplayer.view.VideoPlayerUIConfig
import com.tencent.wegame.cloudplayer.view.controll.WholePageVideoControllerViewModel
import com.tencent.wegame.cloudplayer.view.title.WholePageTitleViewModel
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.business.videoplayer.VideoInfo
import com.tencent.wegamex.service.business.videoplayer.VideoType

class CloudPlayerActivity : WGActivity() {

  private var videoLayout: ViewGroup? = null
  private var ajustVideoLayout: View? = null
  var initWidth: Int = 0
  var initHeight: Int = 0
  private var videoPlayer: ICommVideoPlayer? = null
  private var videoInfo: VideoInfo? = null
  private var videoPlayerViewModel: BindUIVideoPlayer? = null

  override fun onCreate(savedInstanceState: Bundle?) {

    // parseParam runs before super.onCreate. On failure super.onCreate is still called before
    // finish, because an Activity must call through to it.
    if (!parseParam()) {
      TLog.e(TAG, "parseParam failed")
      super.onCreate(savedInstanceState)
      finish()
      return
    }

    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_cloud_player_with_introduction)

    videoLayout = findViewById(R.id.video_layout)
    ajustVideoLayout = findViewById(R.id.ajust_video_layout);
    videoPlayer = CloudVideoPlayer(this)

    // Only constructed with the player; the instance itself is not kept here.
    VideoReportPlayService(videoPlayer as CloudVideoPlayer)
    // Landscape sizing is the default until the player reports the real resolution.
    landscapeVideoPlayUI()
    videoPlayer!!.addPlayerListener(object : SimplePlayerListener() {
      override fun onGetResolution(width: Int, height: Int) {
        //竖屏视频，铺满屏幕显示
        if (height > width) {
          portraitVideoPlayUI()
        } else {
          // videoInfo is non-null here because onCreate returns early when parseParam fails.
          videoPlayerViewModel!!.updateVideoControllerPoints(this@CloudPlayerActivity.videoInfo!!)
        }
      }
    })

    // 画中画
    val playViewConfig = PlayViewConfig.Build()
      .needPicInPic(true)
      .build()

    val uiConfig = VideoPlayerUIConfig.Build()
      .playViewConfig(playViewConfig)
      .videoControllerViewModel(
        WholePageVideoControllerViewModel::class.java
      )
      .titleViewModel(WholePageTitleViewModel::class.java)
      .build()

    videoPlayerViewModel = BindUIVideoPlayer(this, videoPlayer!!,
      findViewById(R.id.videoplayer_rootview),
      findViewById(R.id.ajust_video_layout),
      uiConfig)
    // The UI gets the video info before the path is set and playback starts.
    videoPlayerViewModel!!.updateVideoInfo(this.videoInfo)
    videoPlayer!!.setVideoPath(videoInfo!!.url, VideoType.VIDEO_TYPE_URL)
    videoPlayer!!.playVideo(true)

    // 禁止锁屏
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  private fun parseParam(): Boolean {
    val intent = intent
    // Only checks that the key exists. If the extra is not a VideoInfo, the cast then throws.
    if (intent.hasExtra("videoInfo")) {
      this.videoInfo =
        intent.getSerializableExtra("videoInfo") as VideoInfo
      return true
    }
    return false
  }

  override fun getPageName(): String? {
    // For example, mtaName "abc" gives the base name plus "_abc". An empty mtaName, or no
    // videoInfo, returns the base name unchanged.
    return videoInfo?.let {
      if (!TextUtils.isEmpty(it.mtaName)) {
        super.getPageName().toString() + "_" + it.mtaName
      } else {
        super.getPageName()
      }
    } ?: super.getPageName()
  }


  private fun portraitVideoPlayUI() {
    // Portrait videos fill the full screen in both dimensions.
    ajustVideoLayout!!.layoutParams.width = ScreenUtils.getScreenWidth()
    ajustVideoLayout!!.layoutParams.height = ScreenUtils.getScreenHeight()
  }

  private fun landscapeVideoPlayUI() {
    ajustVideoLayout!!.layoutParams.width = ScreenUtils.getScreenWidth()
    ajustVideoLayout!!.layoutParams.height = resources.getDimensionPixelSize(R.dimen.videoplayer_landscape_height)
  }

  override fun onResume() {
    super.onResume()
    videoPlayer!!.resumeVideo()
  }

  override fun onStop() {
    super.onStop()
    videoPlayer!!.pauseVideo()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Safe calls, because the player and binder stay null when parseParam failed and onCreate
    // returned early.
    videoPlayer?.release()
    videoPlayerViewModel?.destory()
  }

  override fun onBackPressed() {
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 全屏显示时，退出全屏
      // In landscape, back only switches the binder to portrait and keeps the activity open.
      videoPlayerViewModel!!.entryPortraitScreen()
    } else {
      super.onBackPressed()
    }
  }

  override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode)
    videoPlayerViewModel?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    if (isInPictureInPictureMode) {
      // Saves the current size before shrinking to wrap content, so the same width and height come
      // back when picture-in-picture ends.
      initWidth = ajustVideoLayout!!.layoutParams.width
      initHeight = ajustVideoLayout!!.layoutParams.height
      ajustVideoLayout!!.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
      ajustVideoLayout!!.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
    } else {
      //退出画中画，恢复原尺寸
      ajustVideoLayout!!.layoutParams.width = initWidth
      ajustVideoLayout!!.layoutParams.height = initHeight
    }
  }

  companion object {

    private const val TAG = "CloudPlayerActivity"

    fun launch(context: Context, videoInfo: VideoInfo) {
      val intent = Intent(context, CloudPlayerActivity::class.java)
      intent.putExtra("videoInfo", videoInfo)
      // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is required
      // there.
      if (context !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      context.startActivity(intent)
    }
  }
}
