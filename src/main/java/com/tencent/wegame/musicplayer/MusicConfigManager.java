/*
 * Process-wide holder that the host app fills before playback. MusicService reads it each time it
 * lists tracks or builds its notification, so a source set later is used on the next read.
 */
package com.tencent.wegame.musicplayer;

import android.app.Activity;

import com.tencent.wegame.musicplayer.model.MusicProviderSource;

/**
 * What the host app hands to MusicService: the tracks to play and the screen that the playback
 * notification opens.
 */
public class MusicConfigManager {

    private static final MusicConfigManager sInstance = new MusicConfigManager();

    /**
     * Volatile, so a source set on one thread is seen when the service reads it on another.
     */
    private volatile MusicProviderSource mMusicProviderSource;

    /**
     * When this is null, the playback notification has no tap action.
     */
    private Class<? extends Activity> mNotificationActivity;

    private MusicConfigManager() {
    }

    public static MusicConfigManager getInstance() {
        return sInstance;
    }

    public MusicProviderSource getMusicProviderSource() {
        return mMusicProviderSource;
    }

    public void setMusicProviderSource(MusicProviderSource source) {
        mMusicProviderSource = source;
    }

    /**
     * Alias of getMusicProviderSource; both read the same field.
     */
    public MusicProviderSource getMusicSource() {
        return getMusicProviderSource();
    }

    public void setMusicSource(MusicProviderSource source) {
        setMusicProviderSource(source);
    }

    public Class<? extends Activity> getNotificationActivity() {
        return mNotificationActivity;
    }

    public void setNotificationActivity(Class<? extends Activity> activity) {
        mNotificationActivity = activity;
    }
}
