/*
 * An immutable event. The constructor copies its ten arguments into public final fields and does
 * nothing else, so receivers read the fields directly.
 */
package com.tencent.wegame.comment.input;

import com.tencent.wegame.comment.model.CommentEntity;

/**
 * 评论或回复发表成功后发出，commentEntity 是本地生成、用于插入列表的那条评论。
 */
public class PostCommentSuccEvent {
    /**
     * No check ties this flag to the reply-related ids below, which may be set or null in either
     * case.
     */
    public final boolean replyComment;
    public final String topicId;
    public final String mainCommentId;
    public final String mainCommentUuid;
    public final String toCommentId;
    public final String toCommentUuid;
    public final String commentId;
    public final long postTime;
    public final String content;
    /**
     * Set apart from the fields above, so nothing keeps content or commentId in step with the
     * values inside this entity.
     */
    public final CommentEntity commentEntity;

    public PostCommentSuccEvent(boolean replyComment, String topicId, String mainCommentId, String mainCommentUuid,
                                String toCommentId, String toCommentUuid, String commentId, long postTime,
                                String content, CommentEntity commentEntity) {
        this.replyComment = replyComment;
        this.topicId = topicId;
        this.mainCommentId = mainCommentId;
        this.mainCommentUuid = mainCommentUuid;
        this.toCommentId = toCommentId;
        this.toCommentUuid = toCommentUuid;
        this.commentId = commentId;
        this.postTime = postTime;
        this.content = content;
        this.commentEntity = commentEntity;
    }
}
