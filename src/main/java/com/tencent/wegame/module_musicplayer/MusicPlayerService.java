/*
 * Exposes the music player to the app through MusicPlayerServiceProtocol, forwarding every command
 * to one MusicPlayerHelper. The helper's only listener caches the latest state, duration and
 * progress for the getters. It then passes each event on to subscribers, who are held by weak
 * reference, so subscribing does not keep a listener alive.
 */
package com.tencent.wegame.module_musicplayer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;

import com.tencent.wegamex.service.business.musicplayer.MusicInfo;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerListener;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicPlayerService implements MusicPlayerServiceProtocol {

    private MusicPlayerHelper mMusicPlayerHelper;

    /**
     * An entry whose listener has been collected stays in the list and is skipped when events are
     * passed on.
     */
    private List<WeakReference<MusicPlayerListener>> mListenerList;

    /**
     * Stays STATE_NONE until the helper reports its first state change.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;

    /**
     * Last duration the helper reported; 0 before the first report.
     */
    private long mDuration;

    /**
     * Last progress the helper reported; 0 before the first report.
     */
    private long mProgress;

    public MusicPlayerService(Context context) {

        mListenerList = new ArrayList<>();

        // The caches are updated before subscribers are notified, so a getter called from inside a
        // callback already sees the new value.
        mMusicPlayerHelper = new MusicPlayerHelper(context, new MusicPlayerListener() {
            @Override
            public void onMusicInfoChanged(MusicInfo info) {
                callAllOnMusicInfoChanged(info);
            }

            @Override
            public void onDuration(long duration, MusicInfo info) {

                mDuration = duration;

                callAllOnDuration(duration, info);
            }

            @Override
            public void onProgress(long progress, MusicInfo info) {

                mProgress = progress;

                callAllOnProgress(progress, info);
            }

            @Override
            public void onStateChanged(int state, MusicInfo info) {

                mState = state;

                callAllOnStateChanged(state, info);
            }
        });
    }

    @Override
    public void tryToPlay(Activity activity, MusicInfo info) {

        mMusicPlayerHelper.tryToPlay(activity, info);
    }

    @Override
    public void play(MusicInfo info) {

        mMusicPlayerHelper.play(info);
    }

    @Override
    public void pause() {

        mMusicPlayerHelper.pause();
    }

    @Override
    public void stop() {

        mMusicPlayerHelper.stop();
    }

    @Override
    public void seek(long pos) {

        mMusicPlayerHelper.seekTo(pos);
    }

    /**
     * Duplicates are not checked, so a listener added twice receives each event twice.
     */
    @Override
    public void addListener(MusicPlayerListener listener) {

        WeakReference<MusicPlayerListener> weakListener = new WeakReference<>(listener);

        mListenerList.add(weakListener);
    }

    @Override
    public void removeListener(MusicPlayerListener listener) {

        // WeakReference compares by identity, so match on the referenced listener
        Iterator<WeakReference<MusicPlayerListener>> iterator = mListenerList.iterator();

        while (iterator.hasNext()) {
            // Removes every entry for the listener; passing null removes the entries whose
            // listener has been collected.
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public MusicInfo getMusic() {

        // Read from the helper's last metadata change rather than cached here.
        return mMusicPlayerHelper.getMusicInfo();
    }

    @Override
    public int getState() {

        return mState;
    }

    @Override
    public long getDuration() {

        return mDuration;
    }

    @Override
    public long getProgress() {

        return mProgress;
    }

    @Override
    public boolean isPlayingThisMusic(MusicInfo musicInfo) {
        return mMusicPlayerHelper.isPlayingThisMusic(musicInfo);
    }

    /**
     * Each of these fan-outs skips collected listeners and calls the rest in the order they were
     * added.
     */
    private void callAllOnDuration(long duration, MusicInfo info) {

        if (mListenerList.size() == 0) {
            return;
        }

        for (WeakReference<MusicPlayerListener> listener : mListenerList) {

            MusicPlayerListener realListener = listener.get();

            if (realListener != null) {

                realListener.onDuration(duration, info);
            }
        }
    }

    private void callAllOnProgress(long progress, MusicInfo info) {

        if (mListenerList.size() == 0) {
            return;
        }

        for (WeakReference<MusicPlayerListener> listener : mListenerList) {

            MusicPlayerListener realListener = listener.get();

            if (realListener != null) {

                realListener.onProgress(progress, info);
            }
        }
    }

    private void callAllOnStateChanged(int state, MusicInfo info) {

        if (mListenerList.size() == 0) {
            return;
        }

        for (WeakReference<MusicPlayerListener> listener : mListenerList) {

            MusicPlayerListener realListener = listener.get();

            if (realListener != null) {

                realListener.onStateChanged(state, info);
            }
        }
    }

    private void callAllOnMusicInfoChanged(MusicInfo info) {

        if (mListenerList.size() == 0) {
            return;
        }

        for (WeakReference<MusicPlayerListener> listener : mListenerList) {

            MusicPlayerListener realListener = listener.get();

            if (realListener != null) {

                realListener.onMusicInfoChanged(info);
            }
        }
    }
}
