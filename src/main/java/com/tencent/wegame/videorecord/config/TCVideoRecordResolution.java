/*
 * Maps three recording resolutions to integer codes 0 to 2, rising with frame size.
 */
package com.tencent.wegame.videorecord.config;

/**
 * 录制分辨率
 */
public enum TCVideoRecordResolution {
    RESOLUTION_360_640(0),
    RESOLUTION_540_960(1),
    RESOLUTION_720_1280(2);

    private int resolution;

    private TCVideoRecordResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }
}
