package com.tencent.wegame.comment.utils;

/**
 * 评论时间的展示格式，同 CommentTimeUtils.simpleTime（刚刚、N分钟前、月日...）。
 */
public class TimeUtils {

    public static String formatTime(long time) {
        return CommentTimeUtils.simpleTime(time);
    }
}
