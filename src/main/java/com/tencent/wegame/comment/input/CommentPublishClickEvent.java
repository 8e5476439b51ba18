/*
 * Event carrying the topic id for a comment publish click.
 */
package com.tencent.wegame.comment.input;

/**
 * <p>Desc 评论发布点击事件</p>
 */
public class CommentPublishClickEvent {

    public String topicid;

    public CommentPublishClickEvent(String topicid) {
        this.topicid = topicid;
    }
}
