/*
 * Shows an audio story: it publishes the story's audio as metadata to the music player's source,
 * connects a media browser to MusicService, and mirrors the session's playback state, title,
 * artwork and position in a rotating cover, a play/pause button and a seek bar. The connection
 * path runs from onStart through mConnectionCallback to connectToSession, which installs a media
 * controller on the activity, registers for state and metadata callbacks and subscribes to the
 * story's media id; the loaded children then start playback of the first item, with a confirmation
 * dialog on mobile data. While playing, a timer on a background executor posts to the main handler
 * about once a second to move the seek bar, and many state changes and user actions cancel or
 * restart it. onStop unsubscribes, unregisters and disconnects, and onDestroy shuts the executor
 * down, after which no new timer is scheduled. The page also loads comment views from a comment
 * service and the story's background image as the cover.
 */
package com.tencent.wegame.story

import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.ui.dialog.WGDialogHelper
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.musicplayer.AlbumArtCache
import com.tencent.wegame.musicplayer.MusicConfigManager
import com.tencent.wegame.musicplayer.MusicService
import com.tencent.wegame.musicplayer.model.MutableSource
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.story.databinding.AudioStoryDetailLayoutBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.view.StoryViewHelper
import com.tencent.wegame.story.view.roundimage.WeGameRoundedDrawable
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CommentServiceProtocol

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Story detail page for audio stories; it uses storyEntity, rootView and the shared header views
 * (defaultBg, shareButton, webTitle) from StoryDetailFragment.
 */
class AudioStoryDetailFragment : StoryDetailFragment() {

    /**
     * Bound in onCreateView to the activity_video_layout view inside rootView; it receives the
     * context and the story entity.
     */
    private var binding: AudioStoryDetailLayoutBinding? = null
    private var rotateImage: RoundedImageView? = null
    private var playPauseButton: ImageView? = null
    private var musicNameView: TextView? = null
    private var musicArtistView: TextView? = null
    private var startTextView: TextView? = null
    private var endTextView: TextView? = null
    private var seekBar: SeekBar? = null
    private var pauseIcon: Drawable? = null
    private var playIcon: Drawable? = null
    private var rotateAnimator: ObjectAnimator? = null
    private var mediaBrowser: MediaBrowserCompat? = null
    /**
     * Set by buildMediaMetadata from the audio URL's hash; stays null when the story has no audio
     * URL, and then no subscription is made or removed.
     */
    private var mediaId: String? = null
    /**
     * Art URL of the most recent loadAlbumArt call; asynchronous fetch results for any other URL
     * are dropped.
     */
    private var iconUrl: String? = null
    /**
     * Handle of the current repeating progress task; startProgressTimer cancels it before storing
     * a new one.
     */
    private var progressTimer: ScheduledFuture<*>? = null
    /**
     * Last state seen by updatePlaybackState; reportReadInfo extrapolates the seek bar position
     * from it.
     */
    private var playbackState: PlaybackStateCompat? = null
    /**
     * Replaced wholesale on every children load; only the first entry is played.
     */
    private val mediaItems = ArrayList<MediaBrowserCompat.MediaItem>()
    /**
     * Bound to the looper of the thread that constructs the fragment; timer ticks are posted
     * through it so the views are not touched on the executor thread.
     */
    private val handler = Handler()
    /**
     * Posted once per timer tick to move the seek bar.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            reportReadInfo()
        }
    }
    /**
     * Single background thread used only to schedule ticks; shut down in onDestroy.
     */
    private val mExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Keeps the UI in step with the session once connectToSession registers it; null metadata is
     * ignored.
     */
    private val mMediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            updatePlaybackState(state)
        }

        override fun onMetadataChanged(compat: MediaMetadataCompat?) {
            if (compat != null) {
                updateMediaDescription(compat.description)
                updateDuration(compat)
            }
        }
    }

    /**
     * Only success is handled; the session token is read here, once the browser is connected.
     */
    private val mConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            TLog.d(TAG, "onConnected")
            try {
                connectToSession(mediaBrowser!!.sessionToken)
            } catch (e: RemoteException) {
                TLog.e(TAG, e.message)
            }

        }
    }

    /**
     * Receives the children of mediaId after reportCommentClick subscribes; any throwable while
     * handling them is logged instead of escaping the callback.
     */
    private val mSubscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String,
                                      children: List<MediaBrowserCompat.MediaItem>
        ) {
            try {
                mediaItems.clear()
                for (item in children) {
                    this@AudioStoryDetailFragment.mediaItems.add(item)
                }
                // An empty result plays nothing.
                if (mediaItems.size > 0) {
                    playMediaItem(mediaItems[0])
                }
                TLog.d(TAG, "fragment onChildrenLoaded, parentId=$parentId  count=${children.size}")
            } catch (t: Throwable) {
                TLog.logError(TAG, "Error on childrenloaded", t)
            }

        }

        override fun onError(id: String) {
            TLog.e(TAG, "browse fragment subscription onError, id=$id")
            // A subscription error only logs and shows a toast; nothing is retried.
            WGToast.showToast(context, "获取音频数据失败")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Requested here because refreshCommentFragment needs both the activity and the inflated
        // rootView.
        refreshCommentFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.PI)

        // Publishes this story's metadata to the player's source before the browser connects: an
        // existing MutableSource is updated in place, any other source is replaced.
        // buildMediaMetadata also sets mediaId as a side effect, which the later subscription
        // depends on.
        val source = MusicConfigManager.getInstance().getMusicSource()
        if (source is MutableSource) {
            val source2 = source as MutableSource
            source2.setMetadata(buildMediaMetadata(storyEntity))
        } else {
            MusicConfigManager.getInstance().setMusicSource(MutableSource(buildMediaMetadata(storyEntity)))
        }

        // The browser is only created here; connecting happens in onStart.
        mediaBrowser = MediaBrowserCompat(context,
            (ComponentName(context, MusicService::class.java)),
            mConnectionCallback, null)

        // Shared holder for the entity, so other code can reach the story currently being played.
        MusicDataHolder.entity = storyEntity
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater?.inflate(R.layout.audio_story_detail_layout, container, false)

        binding = DataBindingUtil.bind(rootView!!.findViewById(R.id.activity_video_layout))
        // A missing org image passes an empty URL to the loader.
        val org_img = storyEntity?.source_org_info?.org_img ?: ""

        WGImageLoader.displayImage(org_img, binding!!.orgImage)
        binding!!.context = context

        binding!!.setEntity(storyEntity)

        // Looks up the player views and wires their listeners; must run before handleArguments,
        // which writes into musicNameView and musicArtistView.
        toggleFavorite()
        handleArguments(arguments)

        return rootView
    }

    /**
     * Caches the player views, shows a default rounded cover and swaps in the story background
     * image when it loads, then wires the play/pause button, the seek bar and the cover rotation.
     * A failed image load keeps the default cover.
     */
    private fun toggleFavorite() {
        rotateImage = rootView!!.findViewById<RoundedImageView>(R.id.rotate_img)!!
        playPauseButton = rootView!!.findViewById<ImageView>(R.id.play_pause)!!

        musicNameView = rootView!!.findViewById<TextView>(R.id.music_name)!!
        musicArtistView = rootView!!.findViewById<TextView>(R.id.music_artist)!!

        startTextView = rootView!!.findViewById<TextView>(R.id.start_text)!!
        endTextView = rootView!!.findViewById<TextView>(R.id.end_text)!!

        seekBar = rootView!!.findViewById<SeekBar>(R.id.seek_bar)!!

        pauseIcon = ContextCompat.getDrawable(context, R.drawable.ic_music_pause)
        playIcon = ContextCompat.getDrawable(context, R.drawable.ic_music_play)

        val defaultBkgBitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.story_sub_default_bg)
        val roundImg = WeGameRoundedDrawable(defaultBkgBitmap)
        rotateImage!!.setImageDrawable(roundImg)
        WGImageLoader.loadImage(context, storyEntity?.bg_info?.img_url,
            object : WGImageLoader.LoadImageListener {
            override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                val roundImg = WeGameRoundedDrawable(bitmap)
                rotateImage!!.setImageDrawable(roundImg)
            }

            override fun onLoadFailed(errorCode: Int, url: String) {}
        })

        // Chooses the action from the controller's current state: stopped or paused plays and
        // restarts the progress timer, playing or buffering pauses and stops it, and any other
        // state only logs. Without a controller or a state the click does nothing.
        playPauseButton!!.setOnClickListener {
            val controller = MediaControllerCompat.getMediaController(activity!!) ?: return@setOnClickListener
            val stateObj = controller.playbackState
            if (stateObj != null) {
                val transportControls = controller.transportControls
                val state = stateObj.state
                when (state) {
                    PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                        transportControls.play()
                        startProgressTimer()
                    }
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                        transportControls.pause()
                        togglePraise()
                    }
                    else -> TLog.d(TAG, "onClick with state ", stateObj.state)
                }
            }
        }

        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is in milliseconds, so for example 65432 becomes 65 seconds and shows
                // as 1:05.
                startTextView!!.text = DateUtils.formatElapsedTime((progress / 1000).toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops timer ticks while dragging so they don't move the thumb under the finger.
                togglePraise()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks the session to the dropped position in milliseconds, then resumes ticking.
                MediaControllerCompat.getMediaController(activity!!)?.transportControls
                    ?.seekTo(seekBar.progress.toLong())
                startProgressTimer()
            }
        })

        // One full turn every 30 seconds, restarting at 0 degrees each time; started and paused by
        // updatePlaybackState.
        rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0f, 360f)
        rotateAnimator!!.duration = (30 * 1000).toLong()
        rotateAnimator!!.repeatCount = ObjectAnimator.INFINITE
        rotateAnimator!!.repeatMode = ObjectAnimator.RESTART
    }

    override fun onStart() {
        super.onStart()

        // Completion arrives in mConnectionCallback.onConnected, which leads to connectToSession.
        mediaBrowser!!.connect()
    }

    override fun onStop() {
        super.onStop()
        // Undoes the start-time wiring: subscription, controller callback, then the connection.
        // Cancelling the animator lets the next playing state start it afresh.
        if (mediaBrowser!!.isConnected && null != mediaId) {
            mediaBrowser!!.unsubscribe(mediaId!!)
        }
        val controller = MediaControllerCompat.getMediaController(activity!!)
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback)
        }

        mediaBrowser!!.disconnect()
        rotateAnimator!!.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running timer before the executor is shut down; after shutdown
        // startProgressTimer schedules nothing.
        togglePraise()
        mExecutorService.shutdown()
    }

    override fun initViews() {
        super.initViews()
        // Hides the default background, applies the theme and shows the share button wired to this
        // story, with the comment banner hidden.
        defaultBg?.let {
            it.visibility = View.INVISIBLE
        }
        applyTheme(false)

        shareButton?.visibility = View.VISIBLE
        StoryViewHelper.initStoryShareWebButton(activity!!, shareButton, storyEntity)
        hideCommentBanner()

        // Tapping the title scrolls the page back to the top.
        webTitle?.setOnClickListener {
            rootView?.scrollTo(0, 0)
        }
    }

    /**
     * Installs the controller on the activity so getMediaController(activity) in the click
     * handlers finds it, registers for updates and resubscribes to mediaId. The current state and
     * metadata are applied at once rather than waiting for the next callback, and the timer starts
     * only if the session is already playing or buffering.
     */
    private fun connectToSession(token: MediaSessionCompat.Token) {
        val mediaController = MediaControllerCompat(context, token)
        MediaControllerCompat.setMediaController(activity!!, mediaController)
        mediaController.registerCallback(mMediaControllerCallback)
        reportCommentClick()
        val state = mediaController.playbackState
        updatePlaybackState(state)
        val metadata = mediaController.metadata
        if (metadata != null) {
            updateMediaDescription(metadata.description)
            updateDuration(metadata)
        }
        // Positions the seek bar from the state just stored by updatePlaybackState.
        reportReadInfo()

        if (state != null && (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING)) {
            startProgressTimer()
        }
    }

    /**
     * A description passed under "extra_current_media_description" fills the labels and cover
     * before the session connects; missing arguments or description change nothing.
     */
    private fun handleArguments(arguments: Bundle?) {
        if (arguments != null) {
            val description = arguments.getParcelable<MediaDescriptionCompat>("extra_current_media_description")
            if (description != null) {
                updateMediaDescription(description)
            }
        }
    }

    /**
     * Cancels any earlier task first, then ticks after 100 ms and every 1000 ms after that; each
     * tick only posts progressRunnable to the handler. The isShutdown check keeps calls after
     * onDestroy from scheduling on a shut-down executor.
     */
    private fun startProgressTimer() {
        togglePraise()

        if (!mExecutorService.isShutdown) {
            progressTimer = mExecutorService.scheduleAtFixedRate({ handler.post(progressRunnable) },
                100, 1000, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Cancels the progress task without interrupting a tick in progress; does nothing when no task
     * has been scheduled.
     */
    private fun togglePraise() {
        progressTimer?.cancel(false)
    }

    /**
     * Unsubscribing first drops any earlier subscription for the same id, so each connection
     * leaves one subscription whose load calls playMediaItem. Does nothing when the story has no
     * audio URL.
     */
    private fun reportCommentClick() {
        if (mediaId != null) {
            mediaBrowser!!.unsubscribe(mediaId!!)
            mediaBrowser!!.subscribe(mediaId!!, mSubscriptionCallback)
        }
    }

    /**
     * Returns null when the entity or its bg_info is missing. An empty title or subtitle falls
     * back to fixed placeholder text, and the subtitle fills album, artist and genre. The audio
     * URL itself is carried under the "__SOURCE__" key, and the item is described as track 1 of 1.
     */
    private fun buildMediaMetadata(entity: GameStoryEntity?): MediaMetadataCompat? {
        var metadata: MediaMetadataCompat? = null
        if (entity?.bg_info != null) {
            val title =
                if (TextUtils.isEmpty(entity.bg_info.title)) {
                    "未知歌曲"
                } else {
                    entity.bg_info.title
                }
            val artist =
                if (TextUtils.isEmpty(entity.bg_info.sub_title)) {
                    "未知作者"
                } else {
                    entity.bg_info.sub_title
                }
            val url = entity.bg_info.audio_url

            val iconUrl = entity.bg_info?.img_url
            val duration = entity.bg_info.duration_ms

            // Reset first so a story without an audio URL leaves mediaId null rather than an
            // earlier value.
            mediaId = null
            if (url != null) {
                // Decimal form of the URL's String hash code, e.g. "abc" gives "96354".
                mediaId = "${url.hashCode()}"
            }
            metadata = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString("__SOURCE__", url)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1)
                .build()
        }
        return metadata
    }

    /**
     * Ignores null or non-playable items. Off Wi-Fi, while MusicDataHolder says nothing is
     * playing, playback waits for the user to accept a data-usage dialog; otherwise it starts at
     * once.
     */
    private fun playMediaItem(item: MediaBrowserCompat.MediaItem?) {
        if (item != null && item.isPlayable) {
            if (!NetworkStateUtils.isWifiDataEnable(activity) && !MusicDataHolder.isPlaying) {//当前使用数据网络,并且未处于正在使用播放音乐状态
                var fileSize: Double? = null
                if (storyEntity?.bg_info?.file_size != null) {
                    // Bytes to megabytes: 3145728 bytes gives 3.0, shown as "3.0"; without a size
                    // the dialog text says 5.
                    fileSize = storyEntity?.bg_info?.file_size!!.toDouble() / 1024 / 1024
                }
                val sizeStr = if (fileSize == null) "5" else String.format("%.1f", fileSize)
                WGDialogHelper.showSelectDialog(activity,
                    "运营商网络",
                    "当前无Wi-Fi，播放音频会消耗您" + sizeStr + "M流量，是否允许播放？",
                    "取消",
                    "继续",
                    DialogInterface.OnClickListener { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            MediaControllerCompat.getMediaController(activity!!).transportControls.playFromMediaId(item.mediaId, null)
                            // Set only after the user accepts, so later items skip the dialog
                            // while the flag stays set.
                            MusicDataHolder.isPlaying = true
                        }
                    }
                )
            } else {
                MediaControllerCompat.getMediaController(activity!!).transportControls.playFromMediaId(item.mediaId, null)
            }
        }
    }

    /**
     * Asks the comment service for this story's comment views, using an empty id when content_id
     * is null; failures are ignored and the container keeps its content.
     */
    private fun refreshCommentFragment() {
        val serviceProtocol = WGServiceManager.findService(CommentServiceProtocol::class.java)
        val wrapperView = rootView?.findViewById<ViewGroup>(R.id.comment_fragment)
        serviceProtocol.getPartOfPageComment(activity!!, GlobalConfig.commentAppId, storyEntity?.content_id ?: "", object : WGServiceCallback {
            override fun onSuccess(code: Int, result: Any?) {
                setCommentViews(code, result as MutableList<View>)
            }

            override fun onFail(errorMsg: String) {}

            fun setCommentViews(code: Int, result: MutableList<View>) {
                // Views are swapped on the UI thread; an empty list leaves the current content in
                // place.
                MainLooper.runOnUiThread {
                    if (result.size > 0) {
                        wrapperView?.removeAllViews()
                        for (view in result) {
                            wrapperView?.addView(view)
                        }
                    }
                }
            }
        })
    }

    /**
     * Null descriptions are ignored; otherwise title and subtitle fill the labels and the cover
     * art is reloaded.
     */
    private fun updateMediaDescription(description: MediaDescriptionCompat?) {
        if (description != null) {
            TLog.d(TAG, "updateMediaDescription called ")
            musicNameView!!.text = description.title
            musicArtistView!!.text = description.subtitle
            loadAlbumArt(description)
        }
    }

    private fun updateDuration(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            TLog.d(TAG, "updateDuration called ")
            // Duration stays in milliseconds so the seek bar range matches session positions; for
            // example 185000 sets max 185000 and shows 3:05.
            val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt()
            seekBar!!.max = duration
            endTextView!!.text = DateUtils.formatElapsedTime((duration / 1000).toLong())
        }
    }

    /**
     * Stores the state for reportReadInfo, then sets the button icon, the cover rotation and the
     * timer to match it; a null state changes nothing.
     */
    private fun updatePlaybackState(state: PlaybackStateCompat?) {
        if (state != null) {
            playbackState = state
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    playPauseButton!!.visibility = View.VISIBLE
                    playPauseButton!!.setImageDrawable(pauseIcon)
                    // The animator is started the first time a playing state is seen.
                    if (!rotateAnimator!!.isStarted) {
                        rotateAnimator!!.start()
                    } else if (rotateAnimator!!.isRunning) {
                        rotateAnimator!!.resume()
                    }
                    startProgressTimer()
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    playPauseButton!!.visibility = View.VISIBLE
                    playPauseButton!!.setImageDrawable(playIcon)
                    if (rotateAnimator!!.isRunning) {
                        rotateAnimator!!.pause()
                    }
                    togglePraise()
                }
                // Shows the play icon, pauses the rotation and stops ticking whether or not the
                // animator is running.
                PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_STOPPED -> {
                    playPauseButton!!.visibility = View.VISIBLE
                    playPauseButton!!.setImageDrawable(playIcon)
                    rotateAnimator!!.pause()
                    togglePraise()
                }
                // While buffering only the timer is stopped; the button and the rotation keep
                // their look.
                PlaybackStateCompat.STATE_BUFFERING -> togglePraise()
                else -> TLog.d(TAG, "Unhandled state ", state.state)
            }
        }
    }

    /**
     * The stored position is only as fresh as lastPositionUpdateTime, so while playing the elapsed
     * time times the speed is added: position 10000 ms updated at 5000 ms, now 8000 ms, speed 1.0
     * gives 13000. Other states use the stored position as it is, and with no stored state the bar
     * is left alone.
     */
    private fun reportReadInfo() {
        if (playbackState != null) {
            var currentPosition = playbackState!!.position
            if (playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) { // Add the time elapsed since the last position update
                val timeDelta = SystemClock.elapsedRealtime() -
                        playbackState!!.lastPositionUpdateTime
                currentPosition += (timeDelta * playbackState!!.playbackSpeed).toLong()
            }
            seekBar!!.progress = currentPosition.toInt()
        }
    }

    /**
     * Looks in AlbumArtCache first, then at the bitmap carried in the description, and only then
     * fetches asynchronously. A description without an icon URI leaves the cover unchanged.
     */
    private fun loadAlbumArt(description: MediaDescriptionCompat) {
        if (description.iconUri != null) {
            val artUrl = description.iconUri!!.toString()
            iconUrl = artUrl
            val albumArtCache = AlbumArtCache.getInstance()
            var art: Bitmap? = albumArtCache.getBitmap(artUrl)
            if (art == null) {
                art = description.iconBitmap
            }
            if (art != null) {
                rotateImage!!.setImageBitmap(art)
            } else { // No album art cached locally; fetch it.
                albumArtCache.fetch(artUrl, object : AlbumArtCache.FetchListener() {
                    override fun onFetched(artUrl: String, bitmap: Bitmap, icon: Bitmap) {
                        // Applies the fetched art only if no newer description has changed iconUrl
                        // in the meantime.
                        if (artUrl == iconUrl) {
                            rotateImage!!.setImageBitmap(bitmap)
                        }
                    }
                })
            }
        }
    }

    companion object
}
