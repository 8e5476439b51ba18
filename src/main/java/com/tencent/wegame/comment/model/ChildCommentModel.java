/*
 * Pages through the replies under one parent comment, in hot or time order, and presents them as a
 * list headed by the parent and a title row. refresh and loadNextPage both go through
 * callQueryMethod, which checks the network and asks the comment proto for one page. The callback
 * feeds updatePageData, which stores the page, updates paging state and the total, notifies
 * listeners and then loads user info on the logic executor. getAllCommentEntity builds the
 * displayed list from the stored pages, while local adds and removes edit those pages directly and
 * adjust totalCount. isMainCommentDel, set by a delete or by a matching query error, empties both
 * the list and the count.
 */
package com.tencent.wegame.comment.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.comment.utils.CommentUtils;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentModel extends BaseCommentModel {
    static final String TAG = "ChildCommentModel";

    private static final long serialVersionUID = -8166900213681119262L;

    /**
     * Never null after construction: a null argument is replaced by an empty CommentEntity, so
     * later reads of its commentId and authorUuid need no null checks.
     */
    private CommentEntity parentComment;
    private boolean isMainCommentDel; // 一级评论已被删除
    /**
     * Taken only from the first item of page 0 and cleared by refresh; a value with fewer than one
     * praise makes getAllCommentEntity fall back to time order.
     */
    private ReplyCommentEntity firtComment; // 第一条评论，用于判断热门回复的赞数是否为0
    /**
     * Set once the user switches order; from then on the automatic fallback to time order is
     * skipped, so the chosen order sticks.
     */
    private boolean hasSwitchType = false;

    public ChildCommentModel(int appId, CommentType commentType, String topicId, CommentEntity parentComment) {
        super(appId, commentType, topicId);
        this.parentComment = parentComment;
        if (parentComment == null) {
            this.parentComment = new CommentEntity();
        }
    }

    @Override
    public String getTopicAuthor() {
        return topicAuthor;
    }

    @Override
    public void refresh() {
        // Resetting to page 0 makes createQueryParam send an empty page flag, and the response
        // then clears all stored pages in updatePageData.
        nextPageIndex = 0;
        firtComment = null;
        callQueryMethod();
    }

    @Override
    public void loadNextPage() {
        callQueryMethod();
    }

    public int getTotalCount() {
        // Example: with 12 replies stored, a failed network check in callQueryMethod makes this
        // return 0 until the next query starts and clears the flag.
        return isMainCommentDel || isNetworkDisconnect ? 0 : totalCount;
    }

    @Override
    public boolean updatePageData(final CommentPageEntity pageEntity) {
        if (pageEntity == null) {
            return false;
        }

        if (!TextUtils.isEmpty(pageEntity.topicUserId)) {
            topicAuthor = pageEntity.topicUserId;
        }

        // Links each reply on the page to the parent, so CommentPageEntity.removeComment can later
        // match replies against their parent.
        pageEntity.updateCommentParentComment(parentComment);

        synchronized (pages) {
            // A first page replaces everything held before, which keeps pages from an earlier
            // order or refresh out of the list.
            if (pageEntity.getPageIndex() == 0) {
                pages.clear();
                if (!ObjectUtils.isEmpty(pageEntity.getCommentList()) && pageEntity.getCommentList().get(0) instanceof ReplyCommentEntity) {
                    firtComment = (ReplyCommentEntity) pageEntity.getCommentList().get(0);
                }
            }
            pages.put(pageEntity.getPageIndex(), pageEntity);
        }

        hasNextPage = pageEntity.isHasNextPage();
        // One past the page just stored; e.g. storing page 2 makes the next loadNextPage ask for
        // page 3.
        nextPageIndex = pageEntity.getPageIndex() + 1;
        nextPageFlag = pageEntity.getNextPageFlag();
        totalCount = pageEntity.getTotalCount();

        // Listeners are told before user info arrives; loadUserInfo runs later on the logic
        // executor.
        notifyDataChange();

        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                if (pageEntity == null) {
                    return;
                }
                // On the first page, while the parent has no user info yet, the parent is queued
                // together with the replies so its author's info is loaded too; otherwise only the
                // page is passed.
                if (pageEntity.getPageIndex() == 0 && parentComment != null && parentComment.uuid2UserInfo.isEmpty()) {
                    List<CommentEntity> commentEntities = new ArrayList<CommentEntity>();
                    if (!ObjectUtils.isEmpty(pageEntity.getCommentList())) {
                        commentEntities.addAll(pageEntity.getCommentList());
                    }
                    commentEntities.add(parentComment);
                    loadUserInfo(commentEntities);
                } else {
                    loadUserInfo(pageEntity);
                }
            }
        });
        return true;
    }

    public void switchCommentType() {
        if (commentType == CommentType.CHILD_COMMENT_HOT) {
            commentType = CommentType.CHILD_COMMENT_TIME;
        } else {
            commentType = CommentType.CHILD_COMMENT_HOT;
        }
        // Marked before refreshing so getAllCommentEntity no longer overrides the chosen order.
        hasSwitchType = true;
        refresh();
    }

    @Override
    public List<CommentEntity> getAllCommentEntity() {
        if (isMainCommentDel) {
            return new ArrayList<>();
        }
        List<CommentEntity> commentEntityList = CommentUtils.sparseArray2List(pages);
        // With no replies loaded, the parent and title rows are left out as well and an empty list
        // is returned.
        if (ObjectUtils.isEmpty(commentEntityList)) {
            return new ArrayList<>();
        }
        // The located comment goes to index 4 when there are more than four replies, otherwise to
        // the end; e.g. with 6 replies it lands at index 4 and, after the parent and title rows
        // are inserted, is shown at index 6.
        if (positionCommentEntity != null) {
            if (commentEntityList.size() > 4) {
                commentEntityList.add(4, positionCommentEntity);
            } else {
                commentEntityList.add(commentEntityList.size(), positionCommentEntity);
            }
        }
        // Reading the list can change state: when the user has not switched and the first reply
        // has no praise, commentType becomes time order, so both the title row and the next query
        // use it.
        if (!hasSwitchType && firtComment != null && firtComment.getPraiseCount() < 1) {
            commentType = CommentType.CHILD_COMMENT_TIME;
        }
        // The parent always comes first and the title row, carrying the current order and
        // totalCount, second.
        commentEntityList.add(0, parentComment);
        commentEntityList.add(1, new CommentChildTitleEntity(appId, topicId, parentComment.commentId, commentType, totalCount));
        return commentEntityList;
    }

    @Override
    public void replyComment(Context context, CommentEntity commentEntity) {
        // 是否点击的一级回复
        if (TextUtils.equals(commentEntity.commentId, parentComment.commentId)) {
            // The context is cast to Activity, so any other context throws ClassCastException;
            // replying to the parent passes only its own ids.
            CommentInputHelper.launch4Result((Activity) context, commentEntity.appId, commentEntity.topicId, commentEntity.commentId, commentEntity.getAuthorName(), commentEntity.authorUuid, commentEntity.getContent(), false);
        } else {
            // Replying to a reply also passes the parent's commentId and authorUuid.
            CommentInputHelper.launch4Result((Activity) context, commentEntity.appId, commentEntity.topicId, commentEntity.commentId, commentEntity.getAuthorName(), commentEntity.authorUuid, commentEntity.getContent(), parentComment.commentId, parentComment.authorUuid, false);
        }
    }

    private void callQueryMethod() {
        // Cleared on every attempt so an earlier offline result does not keep getTotalCount at 0.
        isNetworkDisconnect = false;
        if (!NetworkStateUtils.isNetworkAvailable(protoManager.getCommentProto().getContext())) {
            isNetworkDisconnect = true;
            // Offline requests fail at once with the query-failure message and no proto call is
            // made.
            notifyFailure(protoManager.getCommentProto().getResString(R.string.comment_query_failure));
            return;
        }
        CommentDataInterface.QueryChildCommentParam queryChildCommentParam = createQueryParam();
        // Only the two child orders issue a query; any other commentType sends nothing.
        switch (commentType) {
            case CHILD_COMMENT_HOT:
                protoManager.getCommentProto().queryChildHotComment(queryChildCommentParam, commentCallback);
                break;
            case CHILD_COMMENT_TIME:
                protoManager.getCommentProto().queryChildNewestComment(queryChildCommentParam, commentCallback);
                break;
        }
    }

    private CommentDataInterface.QueryChildCommentParam createQueryParam() {
        // Fixed page size of 10; the stored page flag is sent only after page 0, and the parent's
        // commentId selects whose replies are returned.
        CommentDataInterface.QueryChildCommentParam param = new CommentDataInterface.QueryChildCommentParam(appId, topicId, nextPageIndex, nextPageIndex == 0 ? "" : nextPageFlag, 10, parentComment.commentId);
        return param;
    }

    /**
     * transient, so the callback is left out when the model is serialized.
     */
    private transient CommentDataInterface.QueryCommentCallback commentCallback = new CommentDataInterface.QueryCommentCallback() {
        @Override
        public void onSucc(CommentPageEntity pageEntity) {
            updatePageData(pageEntity);
        }

        @Override
        public void onFail(String errorMsg) {
            TLog.e(TAG, "query " + commentType + " comment fail: " + errorMsg);
            // A failed first page drops all stored pages; a failed later page keeps what is
            // already shown.
            if (nextPageIndex == 0) {
                pages.clear();
            }
            // An error equal to the decimal text of the comment_del_msg resource id means the
            // parent is gone: the model is marked deleted and the message is swapped for that
            // resource's text.
            if (errorMsg.equals(String.valueOf(R.string.comment_del_msg))) {
                isMainCommentDel = true;
                errorMsg = ProtoManager.getInstance().getCommentProto().getResString(R.string.comment_del_msg);
            }
            notifyFailure(errorMsg);
        }
    };

    @Override
    public RemoveCommentResult removeCommentFromPageData(CommentEntity commentEntity) {
        RemoveCommentResult removeCommentResult = RemoveCommentResult.NONE;
        synchronized (pages) {
            // Pages are tried in index order and the scan stops at the first one that reports a
            // change.
            for (int i = 0; i < pages.size(); i++) {
                CommentPageEntity pageEntity = pages.valueAt(i);
                removeCommentResult = pageEntity.removeComment(commentEntity);
                if (removeCommentResult != RemoveCommentResult.NONE) {
                    break;
                }
            }
        }

        if (removeCommentResult != RemoveCommentResult.NONE) {
            // Any reported change lowers the count by exactly one, whatever result type it was.
            totalCount--;
        }

        // 删除评论的是一级评论
        if (TextUtils.equals(commentEntity.commentId, parentComment.commentId)) {
            // Deleting the parent itself marks the whole thread deleted and reports COMMENT even
            // when no page held it.
            isMainCommentDel = true;
            removeCommentResult = RemoveCommentResult.COMMENT;
        }
        return removeCommentResult;
    }

    @Override
    public boolean addLocalCommentToPageData(CommentEntity commentEntity) {
        if (commentEntity == null || commentEntity.topicId == null || !TextUtils.equals(commentEntity.topicId, this.topicId)) {
            return false;
        }

        // A locally added reply ends any located-comment display.
        positionCommentEntity = null;

        if (commentEntity instanceof ReplyCommentEntity) {
            // With nothing loaded yet, an empty page 0 is created so the reply has a place.
            if (pages.size() == 0) {
                pages.append(0, new CommentPageEntity());
            }
            // valueAt(0) is the page with the smallest key, so the new reply is shown first among
            // the replies.
            pages.valueAt(0).addCommentFront(commentEntity);
            loadUserInfo(pages.valueAt(0));
            // e.g. a total of 12 becomes 13.
            totalCount++;
            return true;
        }

        // Anything other than a ReplyCommentEntity is rejected here.
        return false;
    }
}
