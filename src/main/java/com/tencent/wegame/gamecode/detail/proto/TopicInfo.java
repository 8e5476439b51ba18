/*
 * Plain data holder for one topic: a background image URL, subject id, title and user count.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class TopicInfo implements NonProguard {
    public String background_url;
    public String subject_id;
    public String title;
    public int user_num;
}
