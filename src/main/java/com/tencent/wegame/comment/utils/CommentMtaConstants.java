/*
 * Holds the string keys for analytics events on the comment and post list screens: the nested
 * PostList interface groups post list event IDs, while the outer fields name comment actions and
 * the parameter keys sent with them.
 */
package com.tencent.wegame.comment.utils;

public class CommentMtaConstants {
    /**
     * Being an interface, its fields are implicitly public static final, unlike the outer fields.
     */
    public interface PostList {
        String POST_LIST_TOPIC_CLICK = "POST_LIST_TOPIC_CLICK";
        String POST_LIST_ORDER_CLICK = "POST_LIST_ORDER_CLICK";
        String POST_LIST_TOPIC_DETAIL = "POST_LIST_TOPIC_DETAIL";
        String POST_LIST_FEEDS_CLICK = "POST_LIST_FEEDS_CLICK";
        String POST_LIST_PIC_CLICK = "POST_LIST_PIC_CLICK";
        String POST_LIST_VIDEO_CLICK = "POST_LIST_VIDEO_CLICK";
        String POST_LIST_LABEL_CLICK = "POST_LIST_LABEL_CLICK";
        String POST_LIST_PRAISE_CLICK = "POST_LIST_PRAISE_CLICK";
        String POST_LIST_RECMM_TOPIC_CLICK = "POST_LIST_RECMM_TOPIC_CLICK";
        String POST_LIST_RECMM_FRIEND_CLICK = "POST_LIST_RECMM_FRIEND_CLICK";
        String POST_LIST_PUBLISH_CLICK = "POST_LIST_PUBLISH_CLICK";

        String POST_LIST_PAGE_ = "POST_LIST_PAGE_";
    }

    /**
     * These fields are public static but not final, so code can reassign them at run time and
     * readers see whatever value is current.
     */
    public static String USER_HEADER_CLICK_EVENT = "user_header_click_event"; // 用户头像和昵称点击事件
    public static String PRAISE_COMMENT_EVENT = "praise_comment_event"; // 点赞事件
    public static String CANCLE_PRAISE_COMMENT_EVENT = "cancle_praise_comment_event"; // 取消点赞事件
    public static String COMMIT_COMMENT_EVENT = "commit_comment_event"; // 评论事件
    public static String COMMIT_REPLY_COMMENT_EVENT = "commit_reply_comment_event"; // 回复事件
    public static String MORE_COMMENT_EVENT = "more_comment_event"; // 点击更多评论事件
    public static String OPEN_CHILD_COMMENT_EVENT = "open_child_comment_event"; // 点击打开二级评论事件
    public static String OPEN_MAIN_COMMENT_EVENT = "open_main_comment_event"; // 点击打开一级评论事件
    public static String COMMENT_ITEM_CLICK_EVENT = "comment_item_click_event"; // 点击本条评论事件
    public static String HOT_COMMENT_SHOW_EVENT = "hot_comment_show_event"; // 展示热评事件



    //************************Mta打点参数*********************
    public static String PARAM_UUID = "uuid";
    /**
     * Keys for values attached to an event, alongside the event name itself.
     */
    public static String PARAM_TOPICID = "topicId";
    public static String PARAM_COMMENT_TYPE = "commentType";

}
