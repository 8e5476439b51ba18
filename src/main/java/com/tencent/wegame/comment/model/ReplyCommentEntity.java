/*
 * Adds three public fields to the comment entity. The two getters just return parentComment and
 * toUuid, and toCommentId has no getter.
 */
package com.tencent.wegame.comment.model;

/**
 * 楼中楼回复：parentComment 是所在的主评论，toUuid/toCommentId 是被回复的人和评论。
 */
public class ReplyCommentEntity extends CommentEntity {
    public String toUuid;
    public String toCommentId;
    public CommentEntity parentComment;

    public CommentEntity getParentComment() {
        return parentComment;
    }

    public String getReplyToUuid() {
        return toUuid;
    }
}
