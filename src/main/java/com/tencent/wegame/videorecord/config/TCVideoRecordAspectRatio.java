/*
 * Maps three aspect ratios to integer codes; the codes run opposite to declaration order, with 1:1
 * as 2 and 9:16 as 0.
 */
package com.tencent.wegame.videorecord.config;

/**
 * 录制生成Video的画面宽高比
 */
public enum TCVideoRecordAspectRatio {
    RATIO_1_1(2),
    RATIO_3_4(1),
    RATIO_9_16(0);

    private int aspectRatio;

    private TCVideoRecordAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }
}
