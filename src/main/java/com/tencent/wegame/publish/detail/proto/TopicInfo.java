/*
 * Describes the topic a post belongs to: its id, title, user count and background image URL.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class TopicInfo implements NonProguard {
    public String subject_id;
    public String title;
    public int user_num;
    public String background_url;
}
