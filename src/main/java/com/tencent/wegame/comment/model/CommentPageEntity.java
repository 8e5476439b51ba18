/*
 * Holds one page of a comment query: its comments plus paging data, namely whether more pages
 * exist, the page index, the flag for the next request, the total and the topic author's id. The
 * models store these pages and edit them in place: local posts are prepended, deletions either
 * remove a comment or trim the reply preview of its parent, and a posted reply can be added as a
 * preview under its parent. Writes through the add and set methods lock on the list itself, and
 * getCommentList creates that list lazily.
 */
package com.tencent.wegame.comment.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends ProtocolResult, from which the result and errMsg shown in toString come.
 */
public class CommentPageEntity<T extends CommentEntity> extends ProtocolResult {
    protected List<T> commentList;
    protected boolean hasNextPage;
    protected int pageIndex;
    protected String nextPageFlag;
    protected int totalCount;
    /**
     * Read by the models, which adopt it as the topic author only when it is non-empty.
     */
    protected String topicUserId;

    public CommentPageEntity() {
    }

    public CommentPageEntity(boolean hasNextPage, int pageIndex, String nextPageFlag, int totalCount) {
        this.hasNextPage = hasNextPage;
        this.pageIndex = pageIndex;
        this.nextPageFlag = nextPageFlag;
        this.totalCount = totalCount;
    }

    public void setTopicUserId(String topicUserId) {
        this.topicUserId = topicUserId;
    }

    /**
     * Goes through getCommentList so the list exists before it is locked; the new comment becomes
     * index 0.
     */
    public void addCommentFront(T commentEntity) {
        List<T> commentEntityList = getCommentList();
        synchronized (commentEntityList) {
            commentEntityList.add(0, commentEntity);
        }
    }

    public void addComment(T commentEntity) {
        List<T> commentEntityList = getCommentList();
        synchronized (commentEntityList) {
            commentEntityList.add(commentEntity);
        }
    }

    /**
     * Synchronized on the page, so two first calls cannot create two lists; never returns null.
     */
    public synchronized List<T> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<T>();
        }
        return commentList;
    }

    /**
     * Returns on the first match, so at most one item changes per call.
     */
    public CommentModel.RemoveCommentResult removeComment(T commentEntity) {
        if (commentList != null) {
            Iterator<T> iterator = commentList.iterator();
            while (iterator.hasNext()) {
                CommentEntity itemComment = iterator.next();
                // A direct match by commentId removes the item; the result names the kind of the
                // argument, REPLY_COMMENT for a ReplyCommentEntity and COMMENT otherwise.
                if (TextUtils.equals(itemComment.commentId, commentEntity.commentId)) {
                    iterator.remove();
                    if (commentEntity instanceof ReplyCommentEntity) {
                        return CommentModel.RemoveCommentResult.REPLY_COMMENT;
                    } else {
                        return CommentModel.RemoveCommentResult.COMMENT;
                    }
                } else if (!ObjectUtils.isEmpty(itemComment.replyShowInfoList) && commentEntity instanceof ReplyCommentEntity
                        && ((ReplyCommentEntity) commentEntity).getParentComment() != null
                        && TextUtils.equals(itemComment.commentId, ((ReplyCommentEntity) commentEntity).getParentComment().commentId)) {
                    // When the item is the parent of the reply being removed and shows reply
                    // previews, its reply count drops by one and lastReplyUuid is cleared; the
                    // preview with the same id is dropped if present, and OUT_SHOW is returned
                    // even when no preview matched.
                    itemComment.lastReplyUuid = null;
                    itemComment.allReplyCount -= 1;
                    ReplyShowInfo deleteReplyShowInfo = null;
                    for (ReplyShowInfo replyShowInfo : itemComment.replyShowInfoList) {
                        if (TextUtils.equals(replyShowInfo.commentId, commentEntity.commentId)) {
                            deleteReplyShowInfo = replyShowInfo;
                            break;
                        }
                    }
                    if (deleteReplyShowInfo != null) {
                        itemComment.replyShowInfoList.remove(deleteReplyShowInfo);
                    }
                    return CommentModel.RemoveCommentResult.OUT_SHOW;
                }
            }
        }
        // Also returned when the list was never created.
        return CommentModel.RemoveCommentResult.NONE;
    }

    /**
     * Adds a posted reply as a preview under its parent on this page; returns false when the list,
     * the reply or its parent is missing, or when no comment here has the parent's id.
     */
    public boolean addShowOutComment(ReplyCommentEntity replyCommentEntity) {
        if (commentList != null && replyCommentEntity != null && replyCommentEntity.getParentComment() != null) {
            for (T comment : commentList) {
                if (TextUtils.equals(comment.commentId, replyCommentEntity.getParentComment().commentId)) {
                    if (comment.replyShowInfoList == null) {
                        comment.replyShowInfoList = new ArrayList<ReplyShowInfo>();
                    }
                    // Example: a parent with allReplyCount 3 goes to 4, and this reply becomes its
                    // first preview at index 0.
                    comment.lastReplyUuid = replyCommentEntity.authorUuid;
                    comment.allReplyCount += 1;
                    ReplyShowInfo replyShowInfo = new ReplyShowInfo();
                    replyShowInfo.commentId = replyCommentEntity.commentId;
                    replyShowInfo.fromUuid = replyCommentEntity.authorUuid;
                    replyShowInfo.toUuid = replyCommentEntity.toUuid;
                    replyShowInfo.isAuthor = replyCommentEntity.isAuthor;
                    replyShowInfo.isAuthorFav = replyCommentEntity.isAuthorFav;
                    replyShowInfo.content = replyCommentEntity.getContent();
                    replyShowInfo.postTime = replyCommentEntity.getPostTime();
                    // The reply's images are added to the preview's own list.
                    replyShowInfo.imageList.addAll(replyCommentEntity.imageList);
                    comment.replyShowInfoList.add(0, replyShowInfo);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Null or empty input clears the list; otherwise the items are appended after those already
     * held, not swapped in.
     */
    public void setCommentList(List<T> commentList) {
        List<T> commentEntityList = getCommentList();
        synchronized (commentEntityList) {
            if (ObjectUtils.isEmpty(commentList)) {
                commentEntityList.clear();
            } else {
                commentEntityList.addAll(commentList);
            }
        }
    }

    /**
     * Only ReplyCommentEntity items get the link; other items are left untouched, and nothing
     * happens if the list was never created.
     */
    public void updateCommentParentComment(CommentEntity parentComment) {
        if (commentList != null) {
            for (T entity : commentList) {
                if (entity instanceof ReplyCommentEntity) {
                    ((ReplyCommentEntity) entity).parentComment = parentComment;
                }
            }
        }
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setNextPageFlag(String nextPageFlag) {
        this.nextPageFlag = nextPageFlag;
    }

    public String getNextPageFlag() {
        return nextPageFlag;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "CommentPageEntity{" +
                "commentList=" + commentList +
                ", hasNextPage=" + hasNextPage +
                ", pageIndex=" + pageIndex +
                ", nextPageFlag='" + nextPageFlag + '\'' +
                ", totalCount=" + totalCount +
                ", result=" + result +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
