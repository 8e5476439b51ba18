/*
 * Serializable record of one finished recording, carried as the "config" Intent extra into
 * TCVideoPreviewActivity. Each field has a plain getter and setter with no checks. The preview
 * plays the video path, shows the cover path, and copies the paths, duration and screen
 * orientation into the RecordVideo it publishes.
 */
package com.tencent.wegame.videopreview;

import java.io.Serializable;

public class TCPreviewConfig implements Serializable {

    /**
     * Explicit id, so a serialized instance still reads back after compatible class changes
     * instead of failing on a recomputed id.
     */
    private static final long serialVersionUID = 4607568083003279594L;

    private int videoRecordType;
    private String videoRecordDescMsg;
    private int videoRecordResult;

    /**
     * Played as a local video and deleted when the user discards it; the published size is read
     * from this file, so a file missing at publish time gives -1.
     */
    private String videoRecordVideoPath;
    private String videoRecordCoverPath;
    private long videoRecordDuration;
    private int videoRecordResolution;
    private int screenOrientation;

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getVideoRecordType() {
        return videoRecordType;
    }

    public void setVideoRecordType(int videoRecordType) {
        this.videoRecordType = videoRecordType;
    }

    public int getVideoRecordResult() {
        return videoRecordResult;
    }

    public void setVideoRecordResult(int videoRecordResult) {
        this.videoRecordResult = videoRecordResult;
    }

    public String getVideoRecordDescMsg() {
        return videoRecordDescMsg;
    }

    public void setVideoRecordDescMsg(String videoRecordDescMsg) {
        this.videoRecordDescMsg = videoRecordDescMsg;
    }

    public String getVideoRecordVideoPath() {
        return videoRecordVideoPath;
    }

    public void setVideoRecordVideoPath(String videoRecordVideoPath) {
        this.videoRecordVideoPath = videoRecordVideoPath;
    }

    public String getVideoRecordCoverPath() {
        return videoRecordCoverPath;
    }

    public void setVideoRecordCoverPath(String videoRecordCoverPath) {
        this.videoRecordCoverPath = videoRecordCoverPath;
    }

    public long getVideoRecordDuration() {
        return videoRecordDuration;
    }

    public void setVideoRecordDuration(long videoRecordDuration) {
        this.videoRecordDuration = videoRecordDuration;
    }

    public int getVideoRecordResolution() {
        return videoRecordResolution;
    }

    public void setVideoRecordResolution(int videoRecordResolution) {
        this.videoRecordResolution = videoRecordResolution;
    }
}
