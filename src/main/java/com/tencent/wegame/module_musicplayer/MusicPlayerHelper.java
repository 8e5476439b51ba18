/*
 * Plays one music item at a time through a media browser service and passes playback events to a
 * single listener. play builds media metadata from a MusicInfo, hands it to the shared provider
 * source and reconnects the media browser. onConnected then creates a controller and subscribes to
 * the item id, and the first loaded child plays after network and mobile-data checks. Controller
 * callbacks refresh the cached MusicInfo and playback state, and while playing, a single-thread
 * timer posts progress updates to the handler thread every second. disConnect runs before each new
 * connection and tears down the subscription, controller callback, timer and held activity.
 */
package com.tencent.wegame.module_musicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.musicplayer.MusicConfigManager;
import com.tencent.wegame.musicplayer.MusicService;
import com.tencent.wegame.musicplayer.model.MusicProviderSource;
import com.tencent.wegame.musicplayer.model.MutableSource;
import com.tencent.wegamex.service.business.musicplayer.MusicInfo;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerListener;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MusicPlayerHelper {

    private static final String TAG = "MusicPlayerHelper";

    private Context mContext;

    private MediaBrowserCompat mMediaBrowser;

    private MediaControllerCompat mMediaController;

    /**
     * Metadata for the item most recently passed to play; isSameMedia compares the session's
     * metadata against it.
     */
    private MediaMetadataCompat mMetadata;

    /**
     * Rebuilt from the controller's metadata on each change and null when that metadata is null;
     * returned by getMusicInfo and sent with every listener event.
     */
    private MusicInfo mLastMusicInfo;

    /**
     * Set by play; only its size is read, to estimate data use in the mobile-network dialog.
     */
    private MusicInfo mTryToPlayMusicInfo;

    /**
     * Last state reported by the controller, used as the base for extrapolating progress.
     */
    private PlaybackStateCompat mLastPlaybackState;

    private ScheduledFuture<?> mScheduleFuture;

    /**
     * Milliseconds between progress updates while playing.
     */
    private static final long PROGRESS_UPDATE_INTERNAL = 1000;

    /**
     * Milliseconds before the first progress update after playback starts.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100;

    private MusicPlayerListener mPlayerListener;

    /**
     * Set by tryToPlay and cleared the first time a playable item is handled, so the
     * mobile-network check and dialog apply to one load only.
     */
    private boolean showNoWiFiDialog = false;

    /**
     * Host activity for the mobile-network dialog, held weakly so the helper does not keep it
     * alive; cleared on disconnect and after the dialog is answered.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Id found playing when the session was joined; a repeat request for it plays on mobile data
     * with a toast instead of a dialog.
     */
    private String mPlayingMediaId;

    /**
     * Parent id last delivered to onChildrenLoaded, unsubscribed on disconnect.
     */
    private String mSubscribedId;

    /**
     * Id of the item last built by buildMetaData; connectToSession subscribes to it.
     */
    private String mMediaId;

    /**
     * Children from the last load, replaced on each load; only the first is played.
     */
    private List<MediaBrowserCompat.MediaItem> mMediaItems;

    /**
     * Posted to mHandler, so listener progress calls arrive on the handler's thread and not on the
     * executor thread.
     */
    private Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Same as play, but turns on the one-time mobile-network check and keeps the activity that
     * hosts its dialog.
     */
    public void tryToPlay(Activity activity, MusicInfo info) {
        showNoWiFiDialog = true;
        activityWeakReference = new WeakReference<Activity>(activity);
        play(info);
    }

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the helper, and
     * that thread must have a Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Replaced in scheduleSeekBarUpdate, because disConnect shuts it down.
     */
    private ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();

    public MusicPlayerHelper(Context context, MusicPlayerListener playerListener) {

        mContext = context;

        mPlayerListener = playerListener;

        mMediaItems = new ArrayList<>();
    }

    /**
     * Returns early on a null info or one with an empty id. Otherwise it publishes the metadata
     * through the config manager's provider source and reconnects the browser. Playback starts
     * later, from the connection and subscription callbacks.
     */
    public void play(MusicInfo musicInfo) {

        TLog.i(TAG, "play: " + musicInfo);

        if (musicInfo == null) {
            return;
        }

        mMetadata = buildMetaData(musicInfo);

        if (mMetadata == null) {
            return;
        }

        MusicProviderSource source = MusicConfigManager.getInstance().getMusicProviderSource();

        // An existing MutableSource gets its metadata swapped; any other source is replaced by a
        // new MutableSource holding only this item.
        if (source instanceof MutableSource) {
            ((MutableSource) source).setMediaMetadataCompat(mMetadata);
        } else {
            MusicConfigManager.getInstance().setMusicProviderSource(new MutableSource(mMetadata));
        }

        // The browser is built once and reused for every later connect.
        if (mMediaBrowser == null) {
            mMediaBrowser = new MediaBrowserCompat(mContext, new ComponentName(mContext, MusicService.class),
                    mConnectionCallback, null);
        }

        // disConnect() drops the activity, which is still needed for the mobile-network dialog
        WeakReference<Activity> activityReference = activityWeakReference;

        // Drops the previous subscription, controller callback and progress timer before
        // reconnecting.
        disConnect();

        activityWeakReference = activityReference;

        mMediaBrowser.connect();

        // Kept so the dialog can show a size estimate when the children load.
        mTryToPlayMusicInfo = musicInfo;
    }

    public void pause() {
        MediaControllerCompat controller = getMediaController();
        if (controller == null) {
            return;
        }
        getMediaController().getTransportControls().pause();
    }

    public void stop() {
        MediaControllerCompat controller = getMediaController();
        if (controller == null) {
            return;
        }
        controller.getTransportControls().stop();
    }

    public void seekTo(long pos) {
        MediaControllerCompat controller = getMediaController();
        if (controller == null) {
            return;
        }
        // Seeks only when the session's current metadata has the same media id as the item last
        // passed to play, so a position is never applied to another track.
        if (isSameMedia(controller.getMetadata())) {
            controller.getTransportControls().seekTo(pos);
        }
    }

    /**
     * Stops the timer first and unsubscribes only while still connected, then disconnects. The
     * executor is shut down here and is recreated only when playback starts again.
     */
    public void disConnect() {
        stopSeekBarUpdate();
        mExecutorService.shutdownNow();
        if (mMediaBrowser!= null && mMediaBrowser.isConnected() && !TextUtils.isEmpty(mSubscribedId)) {
            mMediaBrowser.unsubscribe(mSubscribedId);
        }
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
        }
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
        // Also releases the dialog activity; play saves it and restores it around this call.
        if (activityWeakReference != null) {
            activityWeakReference.clear();
            activityWeakReference = null;
        }
    }

    public PlaybackStateCompat getState() {
        MediaControllerCompat controller = getMediaController();
        if (controller == null) {
            return null;
        }
        return controller.getPlaybackState();
    }

    public MediaMetadataCompat getMetadata() {
        MediaControllerCompat controller = getMediaController();
        if (controller == null) {
            return null;
        }
        return controller.getMetadata();
    }

    public MusicInfo getMusicInfo() {
        return mLastMusicInfo;
    }

    /**
     * True only when both descriptions have non-empty, equal media ids; any null or empty part
     * gives false.
     */
    private boolean isSameMedia(MediaMetadataCompat metadata) {
        if (metadata != null && mMetadata != null) {
            MediaDescriptionCompat desSource = mMetadata.getDescription();
            MediaDescriptionCompat desDest = metadata.getDescription();
            if (desSource != null && desDest != null) {
                String sourceName = desSource.getMediaId();
                String destName = desDest.getMediaId();
                if (!TextUtils.isEmpty(sourceName) && !TextUtils.isEmpty(destName)) {
                    return sourceName.equals(destName);
                }
            }
        }
        return false;
    }

    /**
     * Compares with MusicInfo.equals against the info from the last metadata change; false when
     * either is null.
     */
    public boolean isPlayingThisMusic(MusicInfo musicInfo) {

        if (musicInfo != null && mLastMusicInfo != null) {

            return musicInfo.equals(mLastMusicInfo);

        }
        return false;
    }

    private MediaControllerCompat getMediaController() {

        return mMediaController;
    }

    /**
     * Returns null for a null info or an empty id, which makes play stop. As a side effect it
     * stores the id in mMediaId. The URL goes under the custom source key that metaDataToMusicInfo
     * reads back.
     */
    private MediaMetadataCompat buildMetaData(MusicInfo musicInfo) {

        if (musicInfo == null) {
            return null;
        }

        String id = musicInfo.getId();

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        mMediaId = id;

        return new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mMediaId)
            .putString("__SOURCE__", musicInfo.getUrl())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, musicInfo.getAlbum())
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, musicInfo.getArtist())
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, musicInfo.getDuration())
            .putString(MediaMetadataCompat.METADATA_KEY_GENRE, musicInfo.getGenre())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, musicInfo.getIconUrl())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicInfo.getTitle())
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, musicInfo.getTrackNumber())
            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, musicInfo.getTotalTrackCount())
            .putLong("size", musicInfo.getSize())
            .build();
    }

    /**
     * Reverses buildMetaData only for the fields the MusicInfo constructor takes; artist, genre
     * and track numbers are not carried over.
     */
    private MusicInfo metaDataToMusicInfo(MediaMetadataCompat metaData){
        if (metaData == null){
            return null;
        }
        String id = metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        String urlSource = metaData.getString("__SOURCE__");
        String title = metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        String theAlbum = metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        long theDuration = metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        String albumArtUrl = metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        long mediaSize = metaData.getLong("size");

        return new MusicInfo(id, title, theAlbum, urlSource, albumArtUrl, theDuration, mediaSize);
    }

    private MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    TLog.d(TAG, "onConnected");
                    // The session token is available only once the browser has connected, so the
                    // controller is created here.
                    connectToSession(mMediaBrowser.getSessionToken());
                }
            };

    /**
     * A null token leaves no new controller, and later transport calls go to whatever controller
     * is already held, or do nothing.
     */
    private void connectToSession(MediaSessionCompat.Token token) {
        if (token == null) {
            return;
        }

        try {
            mMediaController = new MediaControllerCompat(mContext, token);

            mMediaController.registerCallback(mMediaControllerCallback);

            // Unsubscribing first keeps a single subscription per id when reconnecting for the
            // same item.
            if (!TextUtils.isEmpty(mMediaId)) {
                mMediaBrowser.unsubscribe(mMediaId);
                mMediaBrowser.subscribe(mMediaId, mSubscriptionCallback);
            }

            PlaybackStateCompat playbackStateCompat = mMediaController.getPlaybackState();
            MediaMetadataCompat metadataCompat = mMediaController.getMetadata();

            // Pushes the current metadata and state through the callback, so the listener gets
            // initial values at once instead of waiting for the next change.
            if (mMediaControllerCallback != null) {
                mMediaControllerCallback.onMetadataChanged(metadataCompat);
                mMediaControllerCallback.onPlaybackStateChanged(playbackStateCompat);
            }

            // Remembers an item that was already playing when joining, so asking for it again
            // skips the mobile-network dialog.
            if (metadataCompat != null && playbackStateCompat != null) {
                if (playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    mPlayingMediaId = metadataCompat.getDescription().getMediaId();
                }
            }
        } catch (Exception e) {
            // Failures while creating the controller or subscribing are logged and otherwise
            // swallowed.
            TLog.e(TAG, e.getMessage());
        }
    }

    private MediaBrowserCompat.SubscriptionCallback mSubscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {

        // Each load replaces the item list and plays the first child; an empty list plays nothing.
        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            try {

                mSubscribedId = parentId;

                mMediaItems.clear();
                mMediaItems.addAll(children);

                if (mMediaItems.size() > 0) {

                    MediaBrowserCompat.MediaItem mediaItem = mMediaItems.get(0);

                    playFromItem(mediaItem);
                }

                TLog.d(TAG, "fragment onChildrenLoaded, parentId=" + parentId + "  count=" + children.size());
            } catch (Throwable t) {
                TLog.e(TAG, "Error on childrenloaded", t);
            }
        }

        // Shows an error toast when the service cannot load the children.
        @Override
        public void onError(String parentId) {
            super.onError(parentId);
            ToastUtils.showToast("获取音频数据失败");
        }
    };


    /**
     * Skips an item with no id, a missing controller, or no network (with a toast), and
     * non-playable items. Without the one-time check, it plays at once. With the check on, Wi-Fi,
     * an id already allowed on mobile data, or the id already playing each play directly; any
     * other case asks through a dialog.
     */
    private void playFromItem(MediaBrowserCompat.MediaItem item) {

        if (item == null || TextUtils.isEmpty(item.getMediaId())) {
            return;
        }

        if (mMediaController == null) {
            return;
        }

        if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast("无网络");
            return;
        }

        if (item.isPlayable()) {
            if (showNoWiFiDialog) {
                showNoWiFiDialog = false;
                /*判断有没有允许在移动网络播放*/
                if (NetworkStateUtils.isWifiDataEnable(mContext)) {
                    realPlay(item.getMediaId());
                } else {
                    if (MusicIdManager.getInstance().isAllowPlayWithoutWifi(item.getMediaId())) {
                        realPlay(item.getMediaId());
                        MusicIdManager.getInstance().setAllowPlayWithoutWifi(item.getMediaId());
                    } else {
                        if (item.getMediaId().equals(mPlayingMediaId)) {
                            realPlay(item.getMediaId());
                            MusicIdManager.getInstance().setAllowPlayWithoutWifi(item.getMediaId());
                            ToastUtils.showToast("正在使用移动网络播放");
                        } else {
                            // Without a live activity no dialog can be shown, so nothing plays.
                            if (activityWeakReference == null) {
                                return;
                            }

                            Activity activity = activityWeakReference.get();
                            if (activity == null) {
                                return;
                            }

                            // Default megabyte estimate, used when the size is unknown or not
                            // positive.
                            String sizeValue = "5";

                            if (mTryToPlayMusicInfo != null) {
                                // Bytes to megabytes, shown with one decimal: 3670016 / 1024 /
                                // 1024 = 3.5 gives "3.5".
                                double size = ((double) mTryToPlayMusicInfo.getSize()) / 1024 / 1024;

                                if (size > 0) {
                                    sizeValue = String.format("%.1f", size);
                                }
                            }

                            // Only the positive button plays and remembers the id for mobile data;
                            // either answer releases the activity.
                            DialogUtils.showAlertDialog(activity, "运营商网络",
                                    "当前无Wi-Fi，播放音频会消耗您" + sizeValue + "M流量，是否允许播放？", "取消", "继续", (dialog, which) -> {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            realPlay(item.getMediaId());
                                            MusicIdManager.getInstance().setAllowPlayWithoutWifi(item.getMediaId());
                                        }

                                        if (activityWeakReference != null) {
                                            activityWeakReference.clear();
                                            activityWeakReference = null;
                                        }
                                    });
                        }
                    }
                }
            } else {
                realPlay(item.getMediaId());
            }
        }
    }

    /**
     * Ignored when there is no controller or the id is empty.
     */
    private void realPlay(String mediaId) {
        if (mMediaController == null)
            return;

        if (TextUtils.isEmpty(mediaId)) {
            return;
        }

        mMediaController.getTransportControls().playFromMediaId(mediaId, null);
    }

    /**
     * Also called directly from connectToSession with the session's current values.
     */
    private MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    // The state is cached and the timer adjusted before the listener hears of the
                    // change.
                    updatePlaybackState(state);
                    if (mPlayerListener != null && state != null) {
                        mPlayerListener.onStateChanged(state.getState(), mLastMusicInfo);
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {

                    // Becomes null when the metadata is null, and the listener is still told.
                    mLastMusicInfo = metaDataToMusicInfo(metadata);

                    if (mPlayerListener != null) {
                        mPlayerListener.onMusicInfoChanged(mLastMusicInfo);
                    }

                    if (metadata != null) {
                        updateDuration(metadata);
                    }
                }
            };

    /**
     * The duration is read back from the metadata key that buildMetaData filled from MusicInfo.
     */
    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        if (mPlayerListener != null) {
            mPlayerListener.onDuration(duration, mLastMusicInfo);
        }
    }

    /**
     * Uses the cached state instead of querying the controller. When not playing, the stored
     * position is sent unchanged.
     */
    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }

        long currentPosition = mLastPlaybackState.getPosition();

        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // While playing, (delta * speed) + last known position approximates the current
            // position, so getPlaybackState() does not need to be called repeatedly.
            long timeDelta = SystemClock.elapsedRealtime() -
                    mLastPlaybackState.getLastPositionUpdateTime();
            // E.g. position 10000, last update 2500 ms ago and speed 1.0 give 12500.
            currentPosition += timeDelta * mLastPlaybackState.getPlaybackSpeed();
        }

        if (mPlayerListener != null) {
            mPlayerListener.onProgress(currentPosition, mLastMusicInfo);
        }
    }

    /**
     * Caches the state for updateProgress, then starts the timer when playing and stops it when
     * paused, stopped or none.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }

        mLastPlaybackState = state;

        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                scheduleSeekBarUpdate();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_NONE:
                stopSeekBarUpdate();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                ToastUtils.showToast("播放失败");
                break;
            default:
                TLog.d(TAG, "Unhandled state:" + state.getState());
        }
    }

    /**
     * Cancels any running timer first so only one schedule is active. The executor thread only
     * posts to mHandler, so updateProgress runs on the handler thread: first after 100 ms, then
     * every 1000 ms.
     */
    private void scheduleSeekBarUpdate() {
        stopSeekBarUpdate();
        // A shut-down executor rejects new tasks, so a fresh one is created after disConnect.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        mScheduleFuture = mExecutorService.scheduleAtFixedRate(() -> {
            mHandler.post(mUpdateProgressTask);
        }, PROGRESS_UPDATE_INITIAL_INTERVAL, PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Interrupts a running tick. The future stays set, and cancelling an already cancelled future
     * has no effect.
     */
    private void stopSeekBarUpdate() {
        if (mScheduleFuture != null) {
            mScheduleFuture.cancel(true);
        }
    }
}
