/*
 * Plays a local video file inside a SurfaceView that it creates, sizing the view so the video
 * covers the whole surface. The player is built and prepared when the surface is created, and
 * released when the surface is destroyed, so playback exists only while the surface does. pause()
 * records the playback position, and resume() and onPrepared() seek back to it. The end of
 * playback, a player error, or an exception in these steps all go through completed(). That marks
 * the video complete, so it is not started again, and notifies the callback.
 */
package com.tencent.launch.splash;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShortVideoView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    private String TAG = getClass().getSimpleName();

    private String videoPath;
    /**
     * Playback offset in milliseconds, captured by pause(). It starts at 0, so the first start
     * plays from the beginning.
     */
    private int position;
    private Context context;
    private SurfaceView surfaceView;
    private MediaPlayer mMediaPlayer;
    private boolean isPrepared;
    /**
     * Set only by completed(). Once true, onPrepared and resume no longer start playback.
     */
    private boolean isComplete;
    /**
     * Kept open while the player lives, because the data source is this stream's file descriptor.
     * It is closed in releasePlayer.
     */
    private FileInputStream fileInputStream;
    private ShortVideoViewCallback callback;

    public ShortVideoView(Context context, String videoPath) {
        this.videoPath = videoPath;
        this.context = context;
        surfaceView = new SurfaceView(context);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TLog.i(TAG, "surfaceCreated");
        // A fresh player on each surface creation. releasePlayer, called from surfaceDestroyed,
        // nulls the previous one.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(holder);
        try {
            fileInputStream = new FileInputStream(new File(videoPath));
            mMediaPlayer.setDataSource(fileInputStream.getFD());
            // prepare() runs synchronously, so a missing or unreadable file throws here and lands
            // in the catch, which reports completion.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    TLog.i(TAG, "video complete");
                    completed();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    TLog.e(TAG, "OnErrorListener: " + "what=" + what + ", extra=" + extra);
                    completed();
                    return false;
                }
            });
        } catch (Throwable e) {
            TLog.e(TAG, e.getMessage());
            completed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        // The player reports a video size of 0 until it knows the size, and the surface can report
        // 0 too. Either case leaves the layout untouched.
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        //video center crop
        float screenRate = (float) width / (float) height;
        float videoRate = (float) videoWidth / (float) videoHeight;
        float scale;
        boolean isBaseHeight;

        // Picks the larger scale so the video covers the surface. When the surface is relatively
        // wider, widths are matched and the height overflows; otherwise heights are matched and
        // the width overflows.
        if (screenRate > videoRate) {//base height
            scale = (float) width / videoWidth;
            isBaseHeight = true;
        } else {//base width
            scale = (float) height / videoHeight;
            isBaseHeight = false;
        }
        // Example: a 1080x2340 surface (rate 0.46) and a 720x1280 video (rate 0.5625) take the
        // else branch. scale = 2340/1280 = 1.828, giving 1316x2340.
        int finalWidth = (int) (videoWidth * scale);
        int finalHeight = (int) (videoHeight * scale);
        //设置SurfaceView显示大小
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
        surfaceView.setLayoutParams(layoutParams);
        //居中显示
        if (isBaseHeight) {
            int diff = finalHeight - height;
            if (diff > 0) {
                diff = diff / 2;
                surfaceView.setY(-diff);
            }
        } else {
            int diff = finalWidth - width;
            if (diff > 0) {
                diff = diff / 2;
                surfaceView.setX(-diff);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here ties the player's lifetime to the surface, and surfaceCreated builds a
        // new one when the surface returns.
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        try {
            TLog.i(TAG, "onPrepared, isComplete" + this.isComplete);
            // Starts only if the video is not complete and not already playing, resuming from the
            // offset last saved by pause().
            if (!this.isComplete) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.seekTo(position);
                    mMediaPlayer.start();
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "onPrepared:", e);
            completed();
        }
    }

    public void setCallback(ShortVideoViewCallback callback) {
        this.callback = callback;
    }

    public SurfaceView getView() {
        return surfaceView;
    }

    public void resume() {
        try {
            TLog.i(TAG, "resume");
            if (mMediaPlayer != null) {
                if (!this.isComplete) {
                    // isPrepared stops a start before preparation has finished. After release the
                    // player is null, so this does nothing.
                    if (!mMediaPlayer.isPlaying() && isPrepared) {
                        mMediaPlayer.seekTo(position);
                        mMediaPlayer.start();
                    }
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "resume:", e);
            completed();
        }
    }

    public void pause() {
        try {
            TLog.i(TAG, "pause");
            if (mMediaPlayer != null) {
                // Saved before pausing so that resume() can seek back to the same point.
                position = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            TLog.e(TAG, "pause:", e);
            completed();
        }
    }

    public void releaseVideo() {
        if (context != null) {
            context = null;
        }
        // The player and stream are nulled after release, so a second call does nothing.
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                TLog.e(TAG, e.getMessage());
            }
            fileInputStream = null;
        }
    }

    public interface ShortVideoViewCallback {
        void onVideoCompleted();
    }

    /**
     * Shared end point for normal completion and every error path. It flags the video so it is not
     * restarted, then notifies the callback if one is set.
     */
    private void completed() {
        this.isComplete = true;
        if (this.callback != null) {
            this.callback.onVideoCompleted();
        }
    }

}
