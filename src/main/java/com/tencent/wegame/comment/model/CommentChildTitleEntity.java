/*
 * Built only by its constructor, which fills the inherited appId, topicId and commentId plus its
 * own section type and count.
 */
package com.tencent.wegame.comment.model;

import com.tencent.wegame.comment.CommentType;

/**
 * 楼中楼页面里回复分区的标题行，commentId 是主评论的 id。
 */
public class CommentChildTitleEntity extends CommentEntity {
    public CommentType commentType;
    /**
     * Stored as given, with no range check.
     */
    public int totalNum;

    public CommentChildTitleEntity(int appId, String topicId, String commentId, CommentType commentType, int totalNum) {
        this.appId = appId;
        this.topicId = topicId;
        this.commentId = commentId;
        this.commentType = commentType;
        this.totalNum = totalNum;
    }
}
