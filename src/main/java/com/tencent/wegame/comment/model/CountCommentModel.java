/*
 * Fetches only the newest first comment of a topic, one item per first page, and skips loading
 * user info entirely.
 */
package com.tencent.wegame.comment.model;

import com.tencent.wegame.comment.CommentType;

//评论计数model
public class CountCommentModel extends MainCommentModel {
    static final String TAG = "PartOfPageCommentModel";

    @Override
    protected void loadUserInfo(CommentPageEntity pageEntity) {
        //do nothing
    }

    public CountCommentModel(int appId, String topicId) {
        super(appId, CommentType.COMMENT_COUNT, topicId);
        setFirstPageCount(1);
    }
}
