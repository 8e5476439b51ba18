/*
 * Hosts a bind-UI cloud player inside the activity's video frame layout, starts it on a fixed URL,
 * and shows or hides the title view as the player reports orientation and controller changes.
 * onResume and onPause forward to the player's resume and pause, and onDestroy releases the bound
 * player. Back in landscape returns to portrait instead of leaving the screen. Every lifecycle
 * method reads state that onCreate assigns, so onCreate must run first.
 */
package com.tencent.wegame.cloudplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener
import com.tencent.wegamex.service.business.videoplayer.VideoType

class TestBindUIVideoPlayerActivity : Activity() {

    /**
     * Assigned in onCreate and read by the listener, onDestroy and onBackPressed; reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var bindUIVideoPlayer: IBindUIVideoPlayer

    /**
     * Cached player from the bound UI; it stays null until onCreate, so the safe calls in onResume
     * and onPause do nothing before then.
     */
    private var videoPlayer: ICommVideoPlayer? = null

    private var titleTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_video)
        titleTextView = findViewById(R.id.title)

        // The service found here is the CloudVideoService that CloudPlayerModuleImpl.onInit
        // registers; it inflates the player layout into video_framelayout with a default
        // PlayViewConfig.
        bindUIVideoPlayer = (WGServiceManager.findService(CloudVideoServiceProtocol::class.java)).createBindUICloudPlayer(this, findViewById<ViewGroup>(R.id.video_framelayout))
        bindUIVideoPlayer.videoPlayer
            .setVideoPath("http://video-cgi.example/php_cgi/cod_video/php/get_video_url.php?game_id=123456&file_uuid=19f9fd7999796af9f9c4e441ec762758", VideoType.VIDEO_TYPE_URL)

        videoPlayer = bindUIVideoPlayer.videoPlayer

        bindUIVideoPlayer.setVideoPlayerViewListener(object : IVideoPlayerViewListener {
            override fun entryFullScreen() {

            }

            override fun exitFullScreen() {

            }

            override fun entryPortraitScreen() {
                titleTextView?.visibility = View.VISIBLE
            }

            override fun entryLandscapeScreen() {
                titleTextView?.visibility = View.INVISIBLE
            }

            // The title comes back with the controller only in portrait; in landscape it stays
            // hidden, as entryLandscapeScreen left it.
            override fun showVideoController() {
                if (bindUIVideoPlayer.isPortraitScreen()) {
                    titleTextView?.visibility = View.VISIBLE
                }
            }

            override fun hideVideoController() {
                titleTextView?.visibility = View.INVISIBLE
            }
        })
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, TestBindUIVideoPlayerActivity::class.java)
            // A non-Activity context has no task to start into, so the intent needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        videoPlayer?.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        bindUIVideoPlayer.destory()
    }

    override fun onBackPressed() {
        val configuration = resources.configuration
        // In landscape, back only switches the player to portrait; a second back press in portrait
        // finishes the activity.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bindUIVideoPlayer.entryPortraitScreen()
        } else {
            super.onBackPressed()
        }
    }
}
