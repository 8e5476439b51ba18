/*
 * Pairs a mood id with a user count and names two mood id values as constants.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class MoodInfo implements NonProguard {

    public int mood_id;
    public int user_num;
    /**
     * NICE and BAD are compared with mood_id, for example against entries of a mood_list.
     */
    public static final int NICE = 2;
    public static final int BAD = 6;

    @Override
    public String toString() {
        return "MoodInfo{" +
                "mood_id=" + mood_id +
                ", user_num=" + user_num +
                '}';
    }
}
