/*
 * The constructor sets only the inherited appId and the section type; everything else keeps its
 * inherited default.
 */
package com.tencent.wegame.comment.model;

import com.tencent.wegame.comment.CommentType;

/**
 * 没有评论时列表里唯一的标题行。
 */
public class EmptyTitleEntity extends CommentEntity {
    public CommentType commentType;

    public EmptyTitleEntity(int appId, CommentType commentType) {
        this.appId = appId;
        this.commentType = commentType;
    }
}
