/*
 * Mutable holder for one video's name, path, URI string, thumbnail path, size and duration, filled
 * through its setters and read through its getters. Nothing is checked, so unset strings stay null
 * and unset numbers stay 0.
 */
package com.tencent.wegame.framework.videopicker;

import com.tencent.wegame.framework.videopicker.service.VideoFileInfo;

/**
 * One video of the media store as the picker lists and returns it.
 */
public class TCVideoFileInfo implements VideoFileInfo {

    private String fileName;
    private String filePath;
    private String fileUriString;
    /**
     * The picker's list adapter loads this as a file for the cell thumbnail.
     */
    private String thumbPath;
    private long size;
    /**
     * Milliseconds, as the list adapter divides it by 1000 before showing minutes and seconds.
     */
    private long duration;

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUriString() {
        return fileUriString;
    }

    public void setFileUriString(String fileUriString) {
        this.fileUriString = fileUriString;
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
