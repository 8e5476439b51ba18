/*
 * Plain data holder for one media item of a post, with a type code, image, video and audio URLs, a
 * vid and a state; toString prints every field.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class MediaInfo implements NonProguard {
    public int media_type;
    public String img_url;
    public String video_url;
    public String audio_url;
    public String vid;
    public int state;

    @Override
    public String toString() {
        // A null string prints as 'null' inside quotes, so it cannot be told apart from the
        // literal text null.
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
