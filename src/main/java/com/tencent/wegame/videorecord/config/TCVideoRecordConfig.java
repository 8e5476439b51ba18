/*
 * Serializable recording settings with no setters, made only through the nested Build. Build
 * exposes a setter only for maxDuration, so every other value comes from Build's defaults. isFront
 * and recordSpeed are not copied from Build and keep this class's initializers, true and 2.
 */
package com.tencent.wegame.videorecord.config;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.io.Serializable;

public class TCVideoRecordConfig implements Serializable, NonProguard {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7546809111528399462L;
    private TCVideoRecordQuality recommendQuality = TCVideoRecordQuality.MEDIUM;
    private TCVideoRecordAspectRatio aspectRatio = TCVideoRecordAspectRatio.RATIO_9_16;  // 视频宽高比例
    private TCVideoRecordResolution recordResolution = TCVideoRecordResolution.RESOLUTION_540_960;
    private int biteRate = 2400;
    private int fps = 20;
    private int gop = 3;
    private int minDuration = 5000;
    /**
     * No initializer; the constructor always sets it from Build, whose default is 15000.
     */
    private int maxDuration;
    private boolean isFront = true;
    private int recordSpeed = 2;

    /**
     * Copies eight fields from the builder; field initializers run first and are then overwritten,
     * except for isFront and recordSpeed.
     */
    private TCVideoRecordConfig(Build builder) {
        recommendQuality = builder.recommendQuality;
        aspectRatio = builder.aspectRatio;
        recordResolution = builder.recordResolution;
        biteRate = builder.biteRate;
        fps = builder.fps;
        gop = builder.gop;
        minDuration = builder.minDuration;
        maxDuration = builder.maxDuration;
    }

    public TCVideoRecordQuality getRecommendQuality() {
        return recommendQuality;
    }

    public TCVideoRecordAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public TCVideoRecordResolution getRecordResolution() {
        return recordResolution;
    }

    public int getBiteRate() {
        return biteRate;
    }

    public int getFps() {
        return fps;
    }

    public int getGop() {
        return gop;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public boolean getIsFront(){
        return isFront;
    }

    public int getRecordSpeed() {
        return recordSpeed;
    }


    public static class Build {
        private TCVideoRecordQuality recommendQuality = TCVideoRecordQuality.MEDIUM;
        private TCVideoRecordAspectRatio aspectRatio = TCVideoRecordAspectRatio.RATIO_9_16;  // 视频宽高比例
        private TCVideoRecordResolution recordResolution = TCVideoRecordResolution.RESOLUTION_540_960;
        private int biteRate = 2400;
        private int fps = 20;
        private int gop = 3;
        private int minDuration = 5000;
        /**
         * Nothing in build() compares this with minDuration, so maxDuration(3000) yields a maximum
         * below the 5000 minimum.
         */
        private int maxDuration = 15000;

        public Build maxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public TCVideoRecordConfig build() {
            return new TCVideoRecordConfig(this);
        }
    }
}
