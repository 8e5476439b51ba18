/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the on-demand player. Playback runs on
 * StubPlayback, which draws nothing; settings for decoding and rendering are kept, not used.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private ITXVodPlayListener vodListener;
    private ITXLivePlayListener playListener;
    private TXVodPlayConfig config;
    private TXCloudVideoView view;
    private boolean mute;
    private int renderMode;
    private int renderRotation;
    private final StubPlayback playback = new StubPlayback(new StubPlayback.Sink() {
        @Override
        public void onEvent(int event, Bundle param) {
            if (vodListener != null) {
                vodListener.onPlayEvent(TXVodPlayer.this, event, param);
            }
            if (playListener != null) {
                playListener.onPlayEvent(event, param);
            }
        }
    });

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /**
     * Always returns true and changes nothing here; the SDK reports whether hardware decoding
     * could be set.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        vodListener = listener;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        playback.setAutoPlay(autoPlay);
    }

    /**
     * Kept without effect, as the stub plays no sound.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int startPlay(String url) {
        return playback.start(url);
    }

    public int stopPlay(boolean clearLastFrame) {
        return playback.stop();
    }

    public void pause() {
        playback.pause();
    }

    public void resume() {
        playback.resume();
    }

    /**
     * Only moves the stub's clock, clamped between 0 and the duration; nothing is decoded from the
     * new point.
     */
    public void seek(float seconds) {
        playback.seek(seconds);
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public float getDuration() {
        return playback.getDuration();
    }

    public float getCurrentPlaybackTime() {
        return playback.getCurrentPlaybackTime();
    }
}
