/*
 * The constructor fills the inherited appId and topicId and the type of the section this row ends;
 * nothing else is set.
 */
package com.tencent.wegame.comment.model;

import com.tencent.wegame.comment.CommentType;

/**
 * 分区末尾的“查看更多”行。
 */
public class CommentEndEntity extends CommentEntity {
    public CommentType commentType;

    public CommentEndEntity(int appId, String topicId, CommentType commentType) {
        this.appId = appId;
        this.topicId = topicId;
        this.commentType = commentType;
    }
}
