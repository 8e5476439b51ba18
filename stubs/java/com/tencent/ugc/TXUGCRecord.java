/*
 * Stand-in for the LiteAV short-video SDK (com.tencent.ugc), the maker's camera recorder (a
 * device): it opens no camera and draws nothing. A recording is timed on the main thread's clock
 * and reported every 200 ms; each pause closes a part (a small file beside the video); stopRecord,
 * or reaching the configured maximum, joins the parts into the video file, writes a small cover
 * image and reports the result. Beauty, filter, zoom, torch and music settings are kept, not used.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXUGCRecord {

    private static final long PROGRESS_MS = 200;
    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private boolean previewing;
    private int maxDuration = 60000;
    private String videoPath;
    private String coverPath;
    private boolean recording;
    private long partStart;
    private int recordSpeed;
    private int aspectRatio;
    private int zoom;
    private boolean front = true;
    private boolean torch;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long recorded = partsManager.getDuration() + SystemClock.uptimeMillis() - partStart;
            if (listener != null) {
                listener.onRecordProgress(Math.min(recorded, maxDuration));
            }
            if (recorded >= maxDuration) {
                stopRecord();
            } else {
                handler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * The view is never drawn into here, while the SDK shows the camera preview in it.
     */
    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        maxDuration = config.maxDuration;
        front = config.isFront;
        previewing = true;
    }

    public void startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        maxDuration = config.maxDuration;
        front = config.isFront;
        previewing = true;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /** 0 when recording began; -4 without a camera preview; -1 while already recording. */
    public int startRecord(String videoPath, String coverPath) {
        if (!previewing) {
            return -4;
        }
        if (recording) {
            return -1;
        }
        partsManager.deleteAllParts();
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        beginPart();
        return 0;
    }

    private void beginPart() {
        recording = true;
        partStart = SystemClock.uptimeMillis();
        handler.postDelayed(progress, PROGRESS_MS);
    }

    private void closePart() {
        handler.removeCallbacks(progress);
        recording = false;
        int length = (int) Math.min(SystemClock.uptimeMillis() - partStart, maxDuration - partsManager.getDuration());
        String path = videoPath + ".part" + partsManager.getPartsPathList().size();
        try {
            // Each part file holds one line of text giving its length, not recorded video as the
            // SDK's parts do.
            write(path, ("part " + length + " ms\n").getBytes("UTF-8"));
            partsManager.addPart(path, length);
        } catch (IOException e) {
            android.util.Log.e("TXUGCRecord", "part not written", e);
        }
    }

    public int pauseRecord() {
        if (!recording) {
            return -1;
        }
        closePart();
        if (listener != null) {
            listener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new Bundle());
        }
        return 0;
    }

    public int resumeRecord() {
        if (recording || videoPath == null) {
            return -1;
        }
        beginPart();
        return 0;
    }

    public int stopRecord() {
        if (recording) {
            closePart();
        }
        if (videoPath == null) {
            return -1;
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        videoPath = null;
        if (partsManager.getPartsPathList().isEmpty()) {
            result.retCode = -1;
            result.descMsg = "nothing recorded";
        } else {
            try {
                // The joined file is therefore the parts' text lines one after another, not a
                // playable video like the one the SDK writes.
                joinParts(result.videoPath);
                writeCover(result.coverPath);
                result.retCode = 0;
                result.descMsg = "record complete";
            } catch (IOException e) {
                result.retCode = -1;
                result.descMsg = String.valueOf(e.getMessage());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    private void joinParts(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (String part : partsManager.getPartsPathList()) {
                try (InputStream in = new FileInputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private void writeCover(String path) throws IOException {
        if (path == null) {
            return;
        }
        // The cover is a plain dark grey 96 by 160 JPEG, not a frame taken from the recording as
        // in the SDK.
        Bitmap cover = Bitmap.createBitmap(96, 160, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(path)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    private static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void release() {
        handler.removeCallbacks(progress);
        recording = false;
        previewing = false;
        listener = null;
    }

    /**
     * Orientation and rotation are ignored because nothing is drawn; the SDK applies them to the
     * camera picture.
     */
    public void setHomeOrientation(int orientation) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRecordSpeed(int speed) {
        recordSpeed = speed;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setBeautyDepth(int style, int beauty, int white, int ruddy) {
    }

    public void setFaceScaleLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFilter(Bitmap filter) {
    }

    public void setGreenScreenFile(String path, boolean loop) {
    }

    public void setMotionTmpl(String path) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void pauseBGM() {
    }

    public void stopBGM() {
    }

    /**
     * A fixed 4, not read from any camera; the SDK reports the opened camera's own zoom limit.
     */
    public int getMaxZoom() {
        return 4;
    }

    public boolean setZoom(int value) {
        zoom = value;
        return true;
    }

    public void switchCamera(boolean isFront) {
        front = isFront;
    }

    public boolean toggleTorch(boolean enable) {
        // Always reports success and touches no light; the SDK switches the camera's flash and can
        // fail where there is none.
        torch = enable;
        return true;
    }
}
