/*
 * Names the comment list modes and turns a name string back into one of them, defaulting to ALL.
 */
package com.tencent.wegame.comment;

public enum CommentType {
    /**
     * 各种评论类型
     */
    ALL,
    ALL_IN_PAGE,
    PART_OF_PAGE,
    COMMENT_FRIEND,
    COMMENT_HOT,
    COMMENT_NEWEST,
    CHILD_COMMENT_HOT,
    CHILD_COMMENT_TIME,
    COMMENT_COUNT,
    ;

    /**
     * Matches names exactly and case-sensitively, and each of the nine constants maps to itself.
     * Null, "null" or any other text gives ALL. For example, "COMMENT_HOT" gives COMMENT_HOT,
     * while "comment_hot" gives ALL. Unlike valueOf, it never throws.
     */
    public static CommentType getCommentType(String value) {
        if (ALL.name().equals(value)) {
            return ALL;
        } else if (ALL_IN_PAGE.name().equals(value)) {
            return ALL_IN_PAGE;
        } else if (COMMENT_FRIEND.name().equals(value)) {
            return COMMENT_FRIEND;
        } else if (COMMENT_HOT.name().equals(value)) {
            return COMMENT_HOT;
        } else if (COMMENT_NEWEST.name().equals(value)) {
            return COMMENT_NEWEST;
        } else if (CHILD_COMMENT_HOT.name().equals(value)) {
            return CHILD_COMMENT_HOT;
        } else if (CHILD_COMMENT_TIME.name().equals(value)) {
            return CHILD_COMMENT_TIME;
        } else if (COMMENT_COUNT.name().equals(value)) {
            return COMMENT_COUNT;
        } else if (PART_OF_PAGE.name().equals(value)) {
            return PART_OF_PAGE;
        }
        return ALL;
    }
}
