/*
 * Maps quality levels to integer codes, with SELF as -1 and LOW through HIGH as 0 to 2.
 */
package com.tencent.wegame.videorecord.config;

/**
 * 录制质量等级
 */
public enum TCVideoRecordQuality {
    SELF(-1),
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    private int quality;

    private TCVideoRecordQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
