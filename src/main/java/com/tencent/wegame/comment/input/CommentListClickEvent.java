/*
 * Event carrying the topic id for a comment list click.
 */
package com.tencent.wegame.comment.input;

public class CommentListClickEvent {
    public String topicid;

    public CommentListClickEvent(String topicid) {
        this.topicid = topicid;
    }
}
