package com.tencent.wegame.comment.model;

/**
 * 列表顶部的提示行；点击关闭时把自己作为事件发出。
 */
public class CommentTipsEntity extends CommentEntity {
}
