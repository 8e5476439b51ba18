/*
 * Mutable holder for a recorded video's file and cover details, filled in field by field through
 * setters. It is Serializable, so a record can cross process or screen boundaries as one object,
 * and RecordSuccessEvent carries it.
 */
package com.tencent.wegamex.service.business.cloudvideo;

import java.io.Serializable;

/**
 * A video that the record screen produced: file, cover, duration, size and orientation.
 */
public class RecordVideo implements Serializable {

    /**
     * Fields start as null or 0 until their setter runs, and no setter checks its value.
     */
    private String videoPath;
    private String coverPath;
    /**
     * The name is spelled this way in every accessor, so renaming it changes the public API.
     */
    private int coverWith;
    private int coverHeight;
    private long duration;
    private long size;
    /**
     * Stored as a plain int; this class gives it no meaning or range.
     */
    private int screenOrientation;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCoverWith() {
        return coverWith;
    }

    public void setCoverWith(int coverWith) {
        this.coverWith = coverWith;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public String toString() {
        // Cover and orientation fields are left out of the string.
        return "RecordVideo{videoPath=" + videoPath + ", coverPath=" + coverPath + ", duration=" + duration
                + ", size=" + size + "}";
    }
}
