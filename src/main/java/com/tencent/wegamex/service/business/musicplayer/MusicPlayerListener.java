package com.tencent.wegamex.service.business.musicplayer;

/**
 * Changes of the audio player; state is a PlaybackStateCompat state. A listener overrides the
 * changes it follows.
 */
public interface MusicPlayerListener {

    default void onMusicInfoChanged(MusicInfo info) {
    }

    default void onDuration(long duration, MusicInfo info) {
    }

    default void onProgress(long progress, MusicInfo info) {
    }

    default void onStateChanged(int state, MusicInfo info) {
    }
}
