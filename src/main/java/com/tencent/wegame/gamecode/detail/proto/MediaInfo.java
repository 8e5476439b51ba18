/*
 * Holds one media item of a piece: a type code, image, video and audio URLs, a video id and a
 * review state, with toString printing every field.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so the whole object can be written with Java
 * serialization.
 */
public class MediaInfo implements NonProguard, Serializable {

    public int media_type;
    public String img_url; // 需要处理
    public String video_url; // 需要处理，如果是swf，不能播放
    public String audio_url; // 需要处理
    public String vid; // 不需要处理，视频id，优先使用
    public int state; // 不需要处理 -1：初始状态，审核ing ；0：审核通过； 1：审核失败

    @Override
    public String toString() {
        // String values are wrapped in single quotes, so a null URL prints as 'null'.
        return "MediaInfo{" +
                "media_type=" + media_type +
                ", img_url='" + img_url + '\'' +
                ", video_url='" + video_url + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", vid='" + vid + '\'' +
                ", state=" + state +
                '}';
    }
}
