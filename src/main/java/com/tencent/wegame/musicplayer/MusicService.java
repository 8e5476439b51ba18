/*
 * MediaBrowserServiceCompat that plays one track at a time. Session callbacks and the
 * notification's toggle intents both go through SessionCallback. playTrack replaces the
 * MediaPlayer and prepares it asynchronously, and onPrepared starts playback. Every state change
 * goes through setState, which publishes the state and allowed actions to the session.
 * updateNotification then reads mState and mCurrent to show, update or remove the notification and
 * to enter or leave the foreground.
 */
package com.tencent.wegame.musicplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.musicplayer.model.MusicProviderSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plays the tracks of MusicConfigManager's source through android.media.MediaPlayer, behind a
 * media session that MediaBrowserCompat clients connect to. While a track plays or is paused the
 * service posts a notification that opens MusicConfigManager's notification activity and toggles
 * play and pause.
 */
public class MusicService extends MediaBrowserServiceCompat {

    /**
     * Used as the log tag and as the media session's tag.
     */
    private static final String TAG = "MusicService";

    /**
     * onGetRoot gives this id to every client, and onLoadChildren treats it as "all tracks".
     */
    private static final String MEDIA_ROOT_ID = "__ROOT__";

    /**
     * Notification channel, created on Android O and later the first time a notification is shown.
     */
    private static final String CHANNEL_ID = "music_player";

    /**
     * One id is shared by startForeground, notify and cancel, so each update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x6d75;

    /**
     * Action of the notification's toggle intent; onStartCommand turns it into
     * SessionCallback.onPlay, and ACTION_PAUSE into onPause.
     */
    static final String ACTION_PLAY = "com.tencent.wegame.musicplayer.PLAY";

    static final String ACTION_PAUSE = "com.tencent.wegame.musicplayer.PAUSE";

    /**
     * Created in onCreate and released in onDestroy.
     */
    private MediaSessionCompat mSession;

    /**
     * Null before the first track and after releasePlayer. Each playTrack replaces it with a new
     * player.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * The track last chosen. It is kept after stop and errors so onPlay can replay it, and
     * onPrepared replaces it with a copy carrying the player's duration.
     */
    private MediaMetadataCompat mCurrent;

    /**
     * True only from onPrepared until release or a player error; start, pause, seek and position()
     * all check it.
     */
    private boolean mPrepared;

    /**
     * Whether startForeground is in effect, so a pause calls stopForeground(false) only when
     * leaving the foreground.
     */
    private boolean mForeground;

    /**
     * The last state passed to setState; updateNotification and the callbacks read it through
     * state().
     */
    private int mState = PlaybackStateCompat.STATE_NONE;

    /**
     * One instance serves both the session and onStartCommand, so notification buttons and clients
     * follow the same paths.
     */
    private final SessionCallback mCallback = new SessionCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        // The callback, flags and initial STATE_NONE are set before setSessionToken publishes the
        // session to clients.
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(mCallback);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        setState(PlaybackStateCompat.STATE_NONE);
        setSessionToken(mSession.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other intent, such as the action-less one that start() sends to itself, only keeps
        // the service started.
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            mCallback.onPlay();
        } else if (intent != null && ACTION_PAUSE.equals(intent.getAction())) {
            mCallback.onPause();
        }
        // The service is not restarted with a null intent after the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player is released before the session it reports to.
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid.
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    /**
     * The root lists every track of the source; any other parent id lists the track of that id.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Every item is marked playable. With tracks "a" and "b", parent "a" lists only "a", and
        // an unknown parent gets an empty list.
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat metadata : tracks()) {
            String mediaId = metadata.getDescription().getMediaId();
            if (MEDIA_ROOT_ID.equals(parentId) || TextUtils.equals(parentId, mediaId)) {
                items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    /**
     * Builds a fresh list from the source on each call; it is empty while no source is set.
     */
    private List<MediaMetadataCompat> tracks() {
        List<MediaMetadataCompat> list = new ArrayList<>();
        MusicProviderSource source = MusicConfigManager.getInstance().getMusicProviderSource();
        if (source != null) {
            for (Iterator<MediaMetadataCompat> it = source.iterator(); it.hasNext(); ) {
                list.add(it.next());
            }
        }
        return list;
    }

    /**
     * Returns the first track with a matching media id, or null. TextUtils.equals also accepts a
     * null id.
     */
    private MediaMetadataCompat findTrack(String mediaId) {
        for (MediaMetadataCompat metadata : tracks()) {
            if (TextUtils.equals(mediaId, metadata.getDescription().getMediaId())) {
                return metadata;
            }
        }
        return null;
    }

    /**
     * Releases the old player and publishes the new track's metadata right away. It then sets up a
     * new player and listeners, marks the session active, reports BUFFERING and prepares
     * asynchronously; playback begins in onPrepared. A failure before prepareAsync reports ERROR,
     * which removes the notification.
     */
    private void playTrack(MediaMetadataCompat metadata) {
        releasePlayer();
        mCurrent = metadata;
        mSession.setMetadata(metadata);
        String url = metadata.getString(MusicProviderSource.CUSTOM_METADATA_TRACK_SOURCE);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A reported duration replaces the metadata's duration when they differ; e.g.
                    // 215000 ms replaces a missing value of 0. A duration of -1 or 0 is ignored.
                    mPrepared = true;
                    long duration = mp.getDuration();
                    if (duration > 0 && duration != mCurrent.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)) {
                        mCurrent = new MediaMetadataCompat.Builder(mCurrent)
                                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build();
                        mSession.setMetadata(mCurrent);
                    }
                    start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // STOPPED removes the notification and ends the foreground. mPrepared stays
                    // true, so onPlay calls start() on this player again.
                    setState(PlaybackStateCompat.STATE_STOPPED);
                    updateNotification();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    TLog.e(TAG, "play error " + what + "/" + extra);
                    mPrepared = false;
                    setState(PlaybackStateCompat.STATE_ERROR);
                    updateNotification();
                    return true;
                }
            });
            mMediaPlayer.setDataSource(url);
            // The session is made active before buffering starts, so clients see BUFFERING for
            // this track.
            mSession.setActive(true);
            setState(PlaybackStateCompat.STATE_BUFFERING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            TLog.e(TAG, "can't play " + url + ": " + e);
            setState(PlaybackStateCompat.STATE_ERROR);
            updateNotification();
        }
    }

    /**
     * Requires a prepared player. The self-start intent carries no action, so onStartCommand
     * ignores it. The updateNotification call that follows supplies the startForeground that a
     * foreground-service start requires.
     */
    private void start() {
        mMediaPlayer.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
        // started, so the playback outlives the clients that bound to the service
        ContextCompat.startForegroundService(this, new Intent(this, MusicService.class));
        updateNotification();
    }

    private void releasePlayer() {
        // Cleared before release so position() reports 0 until the next player is prepared.
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Gives 0 while buffering, after errors and when there is no player.
     */
    private long position() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Play-from-id, stop and seek are always allowed, plus pause while playing or play otherwise;
     * e.g. PAUSED offers PLAY and not PAUSE. The speed is 1 only while playing, so clients do not
     * advance the position of a paused track.
     */
    private void setState(int state) {
        mState = state;
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SEEK_TO
                | (state == PlaybackStateCompat.STATE_PLAYING ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY);
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, position(), state == PlaybackStateCompat.STATE_PLAYING ? 1.0f : 0f)
                .build());
    }

    private int state() {
        return mState;
    }

    /**
     * Only PLAYING and PAUSED with a current track keep a notification. NONE, BUFFERING, STOPPED
     * and ERROR drop the foreground and cancel the notification.
     */
    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int state = state();
        if (mCurrent == null || (state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_PAUSED)) {
            stopForeground(true);
            mForeground = false;
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = state == PlaybackStateCompat.STATE_PLAYING;
        // The button does the opposite of the current state: while playing it sends ACTION_PAUSE
        // and shows the pause icon.
        Intent toggle = new Intent(this, MusicService.class).setAction(playing ? ACTION_PAUSE : ACTION_PLAY);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(mCurrent.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentText(mCurrent.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放",
                        PendingIntent.getService(this, 1, toggle, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Without a configured activity, the notification has no content intent. Request codes 0
        // and 1 keep this PendingIntent separate from the toggle's.
        Class<? extends Activity> activity = MusicConfigManager.getInstance().getNotificationActivity();
        if (activity != null) {
            Intent open = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("extra_current_media_description", mCurrent.getDescription());
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // A cached icon is used at once. Otherwise the notification is shown without art and
        // rebuilt when the fetch finishes, but only if the current track still has that art URL. A
        // failed fetch leaves it without art, because onError is not overridden.
        String artUrl = mCurrent.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        if (!TextUtils.isEmpty(artUrl)) {
            Bitmap art = AlbumArtCache.getInstance().getIconImage(artUrl);
            if (art != null) {
                builder.setLargeIcon(art);
            } else {
                AlbumArtCache.getInstance().fetch(artUrl, new AlbumArtCache.FetchListener() {
                    @Override
                    public void onFetched(String url, Bitmap bitmap, Bitmap icon) {
                        if (mCurrent != null && url.equals(mCurrent.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))) {
                            updateNotification();
                        }
                    }
                });
            }
        }
        Notification notification = builder.build();
        // Playing keeps the service in the foreground. Pausing leaves the foreground but keeps the
        // notification, which notify then updates.
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
            mForeground = true;
        } else {
            if (mForeground) {
                stopForeground(false);
                mForeground = false;
            }
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * The single path for transport controls, from session clients and from onStartCommand.
     */
    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // An unknown id reports ERROR without changing the current track or the notification.
            MediaMetadataCompat metadata = findTrack(mediaId);
            if (metadata == null) {
                TLog.e(TAG, "no track " + mediaId);
                setState(PlaybackStateCompat.STATE_ERROR);
                return;
            }
            // the same track, paused: go on from where it stopped
            if (mCurrent != null && mPrepared && TextUtils.equals(mediaId, mCurrent.getDescription().getMediaId())
                    && state() == PlaybackStateCompat.STATE_PAUSED) {
                start();
                return;
            }
            // Every other case starts the chosen track from the beginning, including the same
            // track while it plays or buffers.
            playTrack(metadata);
        }

        @Override
        public void onPlay() {
            // A prepared player resumes. A chosen track without one, for example after stop or an
            // error, is prepared again from the start. With nothing chosen, the first track of the
            // source is played, and an empty source does nothing.
            if (mMediaPlayer != null && mPrepared) {
                start();
            } else if (mCurrent != null) {
                playTrack(mCurrent);
            } else if (!tracks().isEmpty()) {
                playTrack(tracks().get(0));
            }
        }

        @Override
        public void onPause() {
            // Ignored unless the player is actually playing, so a pause during buffering does not
            // stop playback from starting once preparation completes.
            if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
                updateNotification();
            }
        }

        @Override
        public void onStop() {
            // The player is released but mCurrent is kept, so a later onPlay replays the same
            // track. stopSelf ends the started state, and bound clients keep the service alive.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
            mSession.setActive(false);
            updateNotification();
            stopSelf();
        }

        @Override
        public void onSeekTo(long pos) {
            if (mMediaPlayer != null && mPrepared) {
                // Ignored until the player is prepared. setState(state()) republishes the
                // unchanged state with the new position so clients update their progress.
                mMediaPlayer.seekTo((int) pos);
                setState(state());
            }
        }
    }
}
