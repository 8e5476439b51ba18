/*
 * Event object carrying, in a final field, the CommentEntity it was created with.
 */
package com.tencent.wegame.comment.model;

public class MoveOutCommentSuccEvent {
    public final CommentEntity commentEntity;

    public MoveOutCommentSuccEvent(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }
}
