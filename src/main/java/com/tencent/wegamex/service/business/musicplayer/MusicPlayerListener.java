package com.tencent.wegamex.service.business.musicplayer;

/**
 * Changes of the audio player; state is a PlaybackStateCompat state.
 */
public interface MusicPlayerListener {

    void onMusicInfoChanged(MusicInfo info);

    void onDuration(long duration, MusicInfo info);

    void onProgress(long progress, MusicInfo info);

    void onStateChanged(int state, MusicInfo info);
}
