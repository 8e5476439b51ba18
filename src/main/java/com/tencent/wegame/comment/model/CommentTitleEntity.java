/*
 * The constructor sets the inherited appId, the section type and totalNum. Unlike the child title,
 * topicId and commentId keep their inherited defaults.
 */
package com.tencent.wegame.comment.model;

import com.tencent.wegame.comment.CommentType;

/**
 * 列表中一个分区（好友、热门、最新）的标题行。
 */
public class CommentTitleEntity extends CommentEntity {
    public CommentType commentType;
    public int totalNum;

    public CommentTitleEntity(int appId, CommentType commentType, int totalNum) {
        this.appId = appId;
        this.commentType = commentType;
        this.totalNum = totalNum;
    }
}
