/*
 * Shows a story's background audio as a player screen, with a spinning cover, title and artist
 * labels, a play/pause button and a seek bar, all driven by a shared music player service. The
 * service is looked up in onCreate, and one listener object turns its events into view updates,
 * but only while the service reports it is on this story's track, built by getMusicInfo from
 * bg_info. The views are found in onCreateView, before any listener event is handled. On resume,
 * checkCurState pushes the service's current values through that same listener and may request
 * playback when on Wi-Fi. Scrolling the content shows or hides the comment layout and sets the
 * title bar background from the scroll offset, and comment views are loaded into a container once
 * the activity is created.
 */
package com.tencent.wegame.story.detail

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.session.PlaybackState
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.AudioStoryDetailLayoutBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.view.DetailScrollView
import com.tencent.wegame.story.view.ScrollViewListener
import com.tencent.wegame.story.view.roundimage.WeGameRoundedDrawable
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CommentServiceProtocol
import com.tencent.wegamex.service.business.musicplayer.MusicInfo
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerListener
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol

class AudioStoryDetailFragment : StoryDetailFragment() {

    /**
     * Read only in onVisible, where setTitleBarBackground receives its negation.
     */
    private var isTop = true
    private var rootViewBinding: AudioStoryDetailLayoutBinding? = null
    private var rotateImg: RoundedImageView? = null
    private var playPause: ImageView? = null
    private var musicName: TextView? = null
    private var musicArtist: TextView? = null
    private var curTime: TextView? = null
    private var totalTime: TextView? = null
    private var seekBar: SeekBar? = null
    private var rotateAnim: ObjectAnimator? = null
    private var pauseDrawable: Drawable? = null
    private var playDrawable: Drawable? = null
    private var audioPlayerService: MusicPlayerServiceProtocol? = null
    private var storyInfoLayout: DetailScrollView? = null
    /**
     * Overwritten with the hash string of the audio URL on every getMusicInfo call; it is null
     * when bg_info has no audio URL.
     */
    private var mediaId: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so rootView already holds the R.id.comment_fragment container
        // that the comments are added to.
        refreshCommentFragment()
        StatusBarHelper.setStatusBarFontDark(false, activity!!.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.PI)
        // The service is dereferenced with !! here and in every later use, so a missing service
        // throws.
        audioPlayerService = WGServiceManager.findService(MusicPlayerServiceProtocol::class.java)
        // The listener is registered here, removed in onStop and registered again in onResume.
        audioPlayerService!!.addListener(mMediaControllerCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.audio_story_detail_layout, container, false)

        // Binds the inner layout rather than the root, and bind may return null, which is why both
        // assignments below are guarded.
        rootViewBinding = DataBindingUtil.bind(rootView!!.findViewById(R.id.activity_video_layout))
        if (rootViewBinding != null) {
            rootViewBinding!!.context = context
        }
        if (rootViewBinding != null) {
            rootViewBinding!!.storyEntity = gameStoryEntity
        }

        // Must follow the inflate above, because initAudioView looks up every view through
        // rootView!!.
        initAudioView()
        storyInfoLayout = rootView!!.findViewById<DetailScrollView>(R.id.story_info_ll)
        if (storyInfoLayout != null) {
            storyInfoLayout!!.setScrollViewListener(object : ScrollViewListener() {
                override fun downScroller(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int, distance: Int) {
                    showCommentLayout()
                    TLog.d(TAG, "downScroller y=$y")
                    // The absolute offset is passed so a negative y from the scroll callbacks is
                    // treated like a positive one; onPageTop and onPageEnd pass y unchanged.
                    setTitleBackgroundColor(Math.abs(y))
                }

                override fun upScroller(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int, distance: Int) {
                    hideCommentLayout()
                    TLog.d(TAG, "upScroller y=$y")
                    setTitleBackgroundColor(Math.abs(y))
                }


                override fun onPageTop(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                    showCommentLayout()
                    TLog.d(TAG, "onPageTop y=$y")
                    setTitleBackgroundColor(y)
                }

                override fun onPageEnd(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                    showCommentLayout()
                    TLog.d(TAG, "onPageEnd y=$y")
                    setTitleBackgroundColor(y)
                }

            })
        }
        initSrcInfoView()
        return rootView
    }

    override fun transparentDistance(): Int {
        // 360 dp converted for the screen density, e.g. 1080 px at density 3.
        return dp2px(360f).toInt()
    }

    private fun initAudioView() {
        rotateImg = rootView!!.findViewById<RoundedImageView>(R.id.rotate_img)!!
        playPause = rootView!!.findViewById<ImageView>(R.id.play_pause)!!
        musicName = rootView!!.findViewById<TextView>(R.id.music_name)!!
        musicArtist = rootView!!.findViewById<TextView>(R.id.music_artist)!!
        curTime = rootView!!.findViewById<TextView>(R.id.start_text)!!
        totalTime = rootView!!.findViewById<TextView>(R.id.end_text)!!
        seekBar = rootView!!.findViewById<SeekBar>(R.id.seek_bar)!!

        // Both icons are loaded once and swapped in updatePlaybackState: the pause icon while
        // playing, the play icon otherwise.
        pauseDrawable = ContextCompat.getDrawable(context!!, R.drawable.ic_music_pause)
        playDrawable = ContextCompat.getDrawable(context!!, R.drawable.ic_music_play)

        // The bundled default is shown rounded at once and replaced if the bg_info image loads; on
        // a failed load the default stays.
        val defaultDrawable = BitmapFactory.decodeResource(context!!.resources, R.drawable.story_sub_default_bg)
        val rounded = WeGameRoundedDrawable(defaultDrawable)
        rotateImg!!.setImageDrawable(rounded)
        WGImageLoader.loadImage(context, gameStoryEntity?.bg_info?.img_url, object : WGImageLoader.LoadImageListener {
            override fun onLoadSucceeded(url: String, loadedImage: Bitmap) {
                val bmp = WeGameRoundedDrawable(loadedImage)
                rotateImg!!.setImageDrawable(bmp)
            }

            override fun onLoadFailed(errorCode: Int, url: String) {

            }
        })

        playPause!!.setOnClickListener {
            // When the service is on this track, playing or buffering pauses it and none, stopped
            // or paused starts it again, while any other state is only logged; when another track
            // or none is active, this story's track is requested.
            if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
                when (val state = audioPlayerService!!.state) {
                    PlaybackState.STATE_PLAYING, PlaybackState.STATE_BUFFERING -> audioPlayerService!!.pause()
                    PlaybackState.STATE_NONE, PlaybackState.STATE_STOPPED, PlaybackState.STATE_PAUSED -> audioPlayerService!!.tryToPlay(activity, getMusicInfo())
                    else -> TLog.i(TAG, "state = $state")
                }
            } else {
                audioPlayerService!!.tryToPlay(activity, getMusicInfo())
            }
        }

        seekBar!!.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is in milliseconds and is shown as whole seconds, e.g. 125500 becomes
                // 125 s, shown as "02:05".
                curTime!!.text = DateUtils.formatElapsedTime((progress / 1000).toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeking happens only when the finger lifts, so dragging changes just the time
                // label; the position sent is in milliseconds.
                audioPlayerService!!.seek(seekBar.progress.toLong())
            }

        })

        // The cover keeps spinning, one turn every 20 seconds
        rotateAnim = ObjectAnimator.ofFloat(rotateImg, "rotation", 0.0f, 360.0f)
        rotateAnim!!.setDuration(20000).setRepeatCount(ObjectAnimator.INFINITE)
        // Restarting at 0 degrees looks seamless, because 360 and 0 degrees give the same picture.
        rotateAnim!!.setRepeatMode(ObjectAnimator.RESTART)

        // Fills the labels from bg_info before any player event arrives, so text is shown even
        // when nothing is playing.
        setMusicData()
    }

    private fun setMusicData() {
        if (gameStoryEntity?.bg_info == null) return
        // Uses the same fallback rule as getMusicInfo, so the labels match what is sent to the
        // player.
        var title = if(TextUtils.isEmpty(gameStoryEntity?.bg_info?.title)) MusicInfo.DEFAULT_TITLE else gameStoryEntity?.bg_info?.title
        var subTitle = if(TextUtils.isEmpty(gameStoryEntity?.bg_info?.sub_title)) MusicInfo.DEFAULT_SUB_TITLE else gameStoryEntity?.bg_info?.sub_title
        musicName!!.text = title
        // A subtitle equal to the default placeholder is shown as an empty string.
        musicArtist!!.text = if(MusicInfo.DEFAULT_SUB_TITLE == subTitle)"" else subTitle
    }

    override fun updateStoryInfo(storyEntity: GameStoryEntity?) {
        super.updateStoryInfo(storyEntity)
        initOrgDetailInfo()
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps the listener from being added twice, because onCreate already added
        // it and the first onResume comes without an onStop before it.
        audioPlayerService!!.removeListener(mMediaControllerCallback)
        audioPlayerService!!.addListener(mMediaControllerCallback)
        // Runs after the listener is back, to catch up on events that were missed while stopped.
        checkCurState()
    }

    override fun onStop() {
        super.onStop()
        audioPlayerService!!.removeListener(mMediaControllerCallback)
        // Cancelled rather than paused, so the next STATE_PLAYING finds it not started and spins
        // again from 0 degrees.
        rotateAnim!!.cancel()
    }

    override fun onVisible() {
        super.onVisible()
        loadingView?.visibility = View.INVISIBLE
        // The title bar background is only changed while a network is available.
        if(NetworkStateUtils.isNetworkAvailable(context)) {
            setTitleBarBackground(!isTop)
        }
        shareButton?.visibility = View.VISIBLE
        StoryViewHelper.initStoryDetailShareButton(activity!!, shareButton, gameStoryEntity)
        showCommentLayout()
    }

    private fun getMusicInfo(): MusicInfo? {
        // Returns null only when there is no entity; a missing bg_info still yields a MusicInfo
        // with the default titles, null URLs and a duration and size of 0.
        if (gameStoryEntity == null) return null
        var title = if(TextUtils.isEmpty(gameStoryEntity?.bg_info?.title)) MusicInfo.DEFAULT_TITLE else gameStoryEntity?.bg_info?.title
        var subTitle = if(TextUtils.isEmpty(gameStoryEntity?.bg_info?.sub_title)) MusicInfo.DEFAULT_SUB_TITLE else gameStoryEntity?.bg_info?.sub_title
        var audioUrl = gameStoryEntity?.bg_info?.audio_url
        var iconUrl = gameStoryEntity?.bg_info?.img_url
        var duration = gameStoryEntity?.bg_info?.duration_ms?: 0L
        var size = gameStoryEntity?.bg_info?.file_size?: 0L
        // This side effect runs on every call, including each listener event and each button
        // click.
        mediaId = audioUrl?.hashCode()?.toString()
        // A new object is built on each call; whether it matches the current track is decided
        // inside isPlayingThisMusic.
        return MusicInfo(gameStoryEntity?.content_id, title, subTitle, audioUrl, iconUrl, duration, size)
    }

    /**
     * Each callback ignores the event unless the shared service is on this story's track, so
     * events for other audio never change these views.
     */
    private val mMediaControllerCallback = object: MusicPlayerListener {

        override fun onMusicInfoChanged(musicInfo: MusicInfo?) {
            if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
                // Shows the service's musicInfo rather than the local one, so the labels reflect
                // what the player reports.
                updateMediaDescription(musicInfo)
            }
        }

        override fun onStateChanged(state: Int, musicInfo: MusicInfo?) {
            if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
                updatePlaybackState(state)
            }
        }

        override fun onDuration(duration: Long, musicInfo: MusicInfo?) {
            if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
                updateDuration(duration)
            }
        }

        override fun onProgress(progress: Long, musicInfo: MusicInfo?) {
            if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
                updateProgress(progress.toInt())
            }
        }
    }

    private fun refreshCommentFragment() {
        val commentService = WGServiceManager.findService(CommentServiceProtocol::class.java)
        var commentGroup = rootView?.findViewById<ViewGroup>(R.id.comment_fragment)
        // Requests up to 10 comment views for the content id, or for an empty id when there is no
        // entity; a failure is ignored and the current views remain.
        commentService.getPartOfPageComment(activity!!, GlobalConfig.gCommentAppIdForStory, gameStoryEntity?.content_id ?: "", 10, object : WGServiceCallback<List<View>> {
            override fun onFail(errorMsg: String) {
            }

            override fun onSuccess(code: Int, result: List<View>) {
                // The views are changed on the main thread, so the result is posted there.
                AppExecutors.getInstance().mainThread().execute {
                    // An empty result leaves the existing comment views in place instead of
                    // clearing them.
                    if (!result.isEmpty()) {
                        if (commentGroup != null) {
                            commentGroup!!.removeAllViews()
                        }
                        for (commentView in result) {
                            if (commentGroup != null) {
                                commentGroup!!.addView(commentView)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateMediaDescription(musicInfo: MusicInfo?) {
        if (musicInfo == null) return
        TLog.d(TAG, "updateMediaDescription called ")
        musicName!!.text = musicInfo.title
        musicArtist!!.text = if(MusicInfo.DEFAULT_SUB_TITLE == musicInfo.subTitle) "" else musicInfo.subTitle
        setRotateImage(musicInfo)
    }

    private fun updateDuration(duration: Long?) {
        if (duration == null) return
        TLog.d(TAG, "updateDuration called ")
        // The max is in milliseconds, the same unit as the progress set in updateProgress.
        seekBar!!.max = duration.toInt()
        // Shown as whole seconds, e.g. 185000 ms becomes 185 s, shown as "03:05".
        totalTime!!.text = DateUtils.formatElapsedTime(duration / 1000)
    }

    private fun updatePlaybackState(state: Int?) {
        if (state == null) return
        when (state) {
            PlaybackState.STATE_PLAYING -> {
                playPause!!.visibility = View.VISIBLE
                playPause!!.setImageDrawable(pauseDrawable)
                // An animator that was never started, or was cancelled in onStop, starts from 0
                // degrees; one already started is resumed only when isRunning reports true,
                // keeping the angle where it paused.
                if (!rotateAnim!!.isStarted) {
                    rotateAnim!!.start()
                } else {
                    if (rotateAnim!!.isRunning) {
                        rotateAnim!!.resume()
                    }
                }
            }
            PlaybackState.STATE_PAUSED -> {
                playPause!!.visibility = View.VISIBLE
                playPause!!.setImageDrawable(playDrawable)
                // Pausing keeps the current angle, so resuming playback continues the turn from
                // there.
                if (rotateAnim!!.isRunning) rotateAnim!!.pause()
            }
            PlaybackState.STATE_STOPPED, PlaybackState.STATE_NONE -> {
                playPause!!.visibility = View.VISIBLE
                playPause!!.setImageDrawable(playDrawable)
                // Stopped and none also pause the spin, but without the isRunning check used for
                // paused.
                rotateAnim!!.pause()
            }
            else -> {
                TLog.d(TAG, "Unhandled state $state")
            }
        }
    }

    private fun updateProgress(progress: Int?) {
        if (progress == null) return
        seekBar!!.progress = progress
    }

    private fun setRotateImage(musicInfo: MusicInfo?) {
        if (musicInfo == null) return
        val urlString = musicInfo.iconUrl
        // A null or empty icon URL keeps the current cover.
        if (TextUtils.isEmpty(urlString)) return

        WGImageLoader.loadImage(context, urlString, object : WGImageLoader.LoadImageListener {
            override fun onLoadSucceeded(url: String, loadedImage: Bitmap) {
                val bmp = WeGameRoundedDrawable(loadedImage)
                rotateImg!!.setImageDrawable(bmp)
            }

            override fun onLoadFailed(errorCode: Int, url: String) {

            }
        })
    }

    private fun checkCurState() {
        if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
            // The duration goes first so the seek bar max is set before the progress, which the
            // bar would otherwise clamp to the old max; the state goes last.
            mMediaControllerCallback.onDuration(audioPlayerService!!.duration, audioPlayerService!!.music)
            mMediaControllerCallback.onProgress(audioPlayerService!!.progress, audioPlayerService!!.music)
            mMediaControllerCallback.onMusicInfoChanged(audioPlayerService!!.music)
            mMediaControllerCallback.onStateChanged(audioPlayerService!!.state, audioPlayerService!!.music)
        }
        // On Wi-Fi, playback is requested unless this track is paused in the service, so a track
        // the user paused stays paused, while any other case, including one already playing, calls
        // tryToPlay.
        if (NetworkStateUtils.isWifiDataEnable(context)) {
            if (!isCurMusicPaused()) {
                audioPlayerService!!.tryToPlay(activity, getMusicInfo())
            }
        }

    }

    private fun isCurMusicPaused(): Boolean {
        // True only when the service is on this track and its state is paused; a stopped track or
        // a different track counts as not paused.
        if (audioPlayerService!!.isPlayingThisMusic(getMusicInfo())) {
            if (audioPlayerService!!.state == PlaybackState.STATE_PAUSED) {
                return true
            }
        }
        return false
    }
}
