package com.tencent.wegamex.service.business.musicplayer;

import android.app.Activity;

import com.tencent.wegamex.service.WGServiceProtocol;

/**
 * The app's one audio player (background playback with a notification).
 */
public interface MusicPlayerServiceProtocol extends WGServiceProtocol {

    /** Plays info, asking first when it would use mobile data. */
    void tryToPlay(Activity activity, MusicInfo info);

    void play(MusicInfo info);

    void pause();

    void stop();

    void seek(long pos);

    void addListener(MusicPlayerListener listener);

    void removeListener(MusicPlayerListener listener);

    MusicInfo getMusic();

    int getState();

    long getDuration();

    long getProgress();

    boolean isPlayingThisMusic(MusicInfo musicInfo);
}
