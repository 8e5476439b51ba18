/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the live/local player, used here for
 * local files. Playback runs on StubPlayback, which draws nothing.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private ITXLivePlayListener playListener;
    private TXLivePlayConfig config;
    private TXCloudVideoView view;
    private final StubPlayback playback = new StubPlayback(new StubPlayback.Sink() {
        @Override
        public void onEvent(int event, Bundle param) {
            if (playListener != null) {
                playListener.onPlayEvent(event, param);
            }
        }
    });

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    /**
     * These three do nothing in this stub, which draws nothing; in the SDK they set decoding,
     * rotation and fill mode.
     */
    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /**
     * The play type is ignored, so every source goes through the same probe.
     */
    public int startPlay(String url, int type) {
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

    public boolean isPlaying() {
        return playback.isPlaying();
    }
}
