/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the playback clock shared by the two
 * players. It decodes and draws nothing. startPlay checks that the source can be had (a local file
 * that exists, or a URL that answers with a status below 400; a URL goes through the app's
 * replacement-server setting, OkHttpClientHolder.serverUrl, as the app's other clients do), takes
 * the length from the media's metadata (MediaMetadataRetriever; 5 seconds when the metadata gives
 * none), then reports begin,
 * the first frame, one progress event a second and the end on the main thread. A source that
 * can't be had ends in an error event.
 */
package com.tencent.rtmp;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wegame.common.utils.OkHttpClientHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Keeps one play session's state on the main thread: start calls stop, which raises generation, so
 * a probe result that arrives after a later start or stop is dropped, and the tick runnable moves
 * the position on one second at a time until it reaches the duration.
 */
class StubPlayback {

    interface Sink {
        void onEvent(int event, Bundle param);
    }

    static final long DEFAULT_DURATION_MS = 5000;
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Sink sink;
    private int generation;
    private boolean autoPlay = true;
    private boolean started;
    private boolean prepared;
    private boolean playing;
    private boolean ended;
    private long durationMs;
    private long positionMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // For a 2.5 s clip the ticks give 1000, 2000, then 2500, which sends the last progress
            // event and the end event together.
            positionMs = Math.min(positionMs + TICK_MS, durationMs);
            send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, null);
            if (positionMs >= durationMs) {
                playing = false;
                ended = true;
                send(TXLiveConstants.PLAY_EVT_PLAY_END, null);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    StubPlayback(Sink sink) {
        this.sink = sink;
    }

    int start(final String source) {
        if (source == null || source.length() == 0) {
            return -1;
        }
        stop();
        final int gen = generation;
        started = true;
        playing = autoPlay;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle result = probe(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation) {
                            onProbed(result);
                        }
                    }
                });
            }
        }, "StubPlayback").start();
        return 0;
    }

    private void onProbed(Bundle result) {
        int error = result.getInt("error");
        if (error != 0) {
            started = false;
            playing = false;
            send(error, result);
            return;
        }
        prepared = true;
        durationMs = result.getLong("duration");
        int width = result.getInt(TXLiveConstants.EVT_PARAM1);
        int height = result.getInt(TXLiveConstants.EVT_PARAM2);
        if (width > 0 && height > 0) {
            send(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, result);
        }
        if (playing) {
            begin();
        }
    }

    private void begin() {
        send(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        send(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, null);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    /** Runs off the main thread: reachability and length of the source. */
    private static Bundle probe(String source) {
        Bundle result = new Bundle();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                source = OkHttpClientHolder.serverUrl(source);
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                int code = conn.getResponseCode();
                conn.disconnect();
                if (code >= 400) {
                    result.putInt("error", TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
                    result.putString(TXLiveConstants.EVT_MSG, "HTTP " + code);
                    return result;
                }
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                String path = source.startsWith("file://") ? source.substring(7) : source;
                if (!new File(path).isFile()) {
                    result.putInt("error", TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND);
                    result.putString(TXLiveConstants.EVT_MSG, "file not found");
                    return result;
                }
                retriever.setDataSource(path);
            }
        } catch (java.io.IOException e) {
            result.putInt("error", TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
            result.putString(TXLiveConstants.EVT_MSG, String.valueOf(e.getMessage()));
            return result;
        } catch (RuntimeException e) {
            // no metadata for this source: the defaults below stand
        }
        result.putLong("duration", parse(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, DEFAULT_DURATION_MS));
        result.putInt(TXLiveConstants.EVT_PARAM1, (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0));
        result.putInt(TXLiveConstants.EVT_PARAM2, (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0));
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        return result;
    }

    private static long parse(MediaMetadataRetriever retriever, int key, long fallback) {
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? fallback : Long.parseLong(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void send(int event, Bundle extra) {
        Bundle param = extra != null ? new Bundle(extra) : new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (positionMs / 1000));
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        sink.onEvent(event, param);
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    void resume() {
        if (!started || playing) {
            return;
        }
        playing = true;
        // A resume after the end replays from zero; while the probe is still running nothing is
        // posted here, and playback begins in onProbed because playing is already true.
        if (ended) {
            ended = false;
            positionMs = 0;
        }
        if (prepared) {
            // reported after the caller's own handling, as the events of a real start are
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playing) {
                        begin();
                    }
                }
            });
        }
    }

    void seek(float seconds) {
        // Seeking only moves the clock and sends no event; before the probe finishes durationMs is
        // 0, so any seek then clamps to 0.
        positionMs = Math.max(0, Math.min((long) (seconds * 1000), durationMs));
    }

    int stop() {
        generation++;
        handler.removeCallbacks(tick);
        started = false;
        prepared = false;
        playing = false;
        ended = false;
        positionMs = 0;
        durationMs = 0;
        return 0;
    }

    boolean isPlaying() {
        return playing;
    }

    float getDuration() {
        return durationMs / 1000f;
    }

    float getCurrentPlaybackTime() {
        return positionMs / 1000f;
    }
}
