/*
 * Holds one mood entry of a post: a mood id and how many users picked it.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class MoodInfo implements NonProguard {
    /**
     * Only ids 6 and 2 are named here; any other id passes through mood_id unchanged.
     */
    public static final int BAD = 6;
    public static final int NICE = 2;
    public int mood_id;
    public int user_num;

    @Override
    public String toString() {
        return "MoodInfo{" +
                "mood_id=" + mood_id +
                ", user_num=" + user_num +
                '}';
    }
}
