/*
 * Plain holder with no logic beyond its setters and getters. Values are kept exactly as set, with
 * no check that the positions are in order or that a title exists for a set position.
 * resetTitleInfo puts all six fields back to their starting state, positions to -1 and titles to
 * null, so one instance can be reused across reloads of the list.
 */
package com.tencent.wegame.comment;

import com.tencent.wegame.comment.model.CommentTitleEntity;

/**
 * 记录好友、热门、最新三个分区在列表中的起始行和标题，供吸顶标题使用；-1 表示没有该分区。
 */
public class CommentListTitleHelper {
    private int friendPosition = -1;
    private int hotPosition = -1;
    private int newstPosition = -1;
    /**
     * The three title rows are null until set. Nothing ties each of them to its position field, so
     * a caller must set the pair together.
     */
    private CommentTitleEntity friendTitleBean;
    private CommentTitleEntity hotTitleBean;
    private CommentTitleEntity newestTitleBean;

    /**
     * Clears positions and titles together, so after a reset no section reads as present until it
     * is set again.
     */
    public void resetTitleInfo() {
        friendPosition = -1;
        hotPosition = -1;
        newstPosition = -1;
        friendTitleBean = null;
        hotTitleBean = null;
        newestTitleBean = null;
    }

    public int getFriendPosition() {
        return friendPosition;
    }

    public void setFriendPosition(int friendPosition) {
        this.friendPosition = friendPosition;
    }

    public int getHotPosition() {
        return hotPosition;
    }

    public void setHotPosition(int hotPosition) {
        this.hotPosition = hotPosition;
    }

    public int getNewstPosition() {
        return newstPosition;
    }

    public void setNewstPosition(int newstPosition) {
        this.newstPosition = newstPosition;
    }

    public CommentTitleEntity getFriendTitleBean() {
        return friendTitleBean;
    }

    public void setFriendTitleBean(CommentTitleEntity friendTitleBean) {
        this.friendTitleBean = friendTitleBean;
    }

    public CommentTitleEntity getHotTitleBean() {
        return hotTitleBean;
    }

    public void setHotTitleBean(CommentTitleEntity hotTitleBean) {
        this.hotTitleBean = hotTitleBean;
    }

    public CommentTitleEntity getNewestTitleBean() {
        return newestTitleBean;
    }

    public void setNewestTitleBean(CommentTitleEntity newestTitleBean) {
        this.newestTitleBean = newestTitleBean;
    }
}
