/*
 * Kinds of uploadable media, each with a fixed integer id used in comparisons.
 */
package com.tencent.wegame.base.model;

public enum MediaType {

    IMAGE(1),   // 图片
    VIDEO(2),   // 视频
    AUDIO(3);   // 音频

    private int id;

    MediaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
