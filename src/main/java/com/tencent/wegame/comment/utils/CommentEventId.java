package com.tencent.wegame.comment.utils;

/**
 * Event names and parameter keys; sender and receiver must use the same string values.
 */
public interface CommentEventId {

    String COMMENT_FAVOR_CHANGE = "news_favor_change";// 点赞次数改变
    String PARAM_TOPIC_ID = "topic_id";// 点赞/取消点赞 的 方案 id
    String PARAM_IS_FAVOR = "is_favor";// 是否 赞
    String COMMENT_LIST_CHANGE = "comment_list_change";// 评论列表变化
    String COMMENT_FAVOR_SWITCH = "news_favor_switch";// 点赞开关
}
